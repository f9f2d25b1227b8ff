/*
 * Data record for one feed entry, holding its text, video links, counters, timestamps, posting
 * user, image list and attached item records, with a getter and setter per field. The nested
 * MomentItem type wraps further Shop records, so one entry can carry a single Shop in item and
 * also a list of Shops inside momentItem. The type field can be set at construction, so callers
 * can create bare entries that carry nothing but a type.
 */
package com.pelmeVio.ivory.main.discovery;

import com.pelmeVio.ivory.main.bean.Shop;
import com.pelmeVio.ivory.main.bean.UserBean;

import java.util.List;

public class DiscoveryData {
    private int id;//动态id
    private String content;
    private String videoUrl;
    private String videoUrlOriginal;
    private String videoImage;//视频封面图
    /**
     * Base and actual like counts (and share counts below) are stored separately; no sum or
     * combined value is computed in this class, so any displayed total is derived by callers.
     */
    private int baseLikeNum;
    private int likeNum;
    private int baseShareNum;
    private int shareNum;
    private String sort;//排序
    /**
     * recommendTime is a long whereas createTime and updateTime are ints; values beyond the int
     * range fit only in recommendTime.
     */
    private long recommendTime;//推荐时间
    private int createTime;
    private int updateTime;
    private int delete;
    private UserBean user;//发表动态用户
    private int iLike;
    /**
     * Both lists are stored and returned by reference, so changes a caller makes to a returned
     * list show up in this object; they stay null until set.
     */
    private List<String> momentImage;
    private List<MomentItem> momentItem;
    private int type;

    private Shop item;

    public DiscoveryData() {
    }

    /**
     * Sets only type; all other fields keep their defaults of 0 or null.
     */
    public DiscoveryData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrlOriginal() {
        return videoUrlOriginal;
    }

    public void setVideoUrlOriginal(String videoUrlOriginal) {
        this.videoUrlOriginal = videoUrlOriginal;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public int getBaseLikeNum() {
        return baseLikeNum;
    }

    public void setBaseLikeNum(int baseLikeNum) {
        this.baseLikeNum = baseLikeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getBaseShareNum() {
        return baseShareNum;
    }

    public void setBaseShareNum(int baseShareNum) {
        this.baseShareNum = baseShareNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * This pair and getiLike/setiLike below read and write the same iLike field, so either
     * spelling of the accessor name sees the same value.
     */
    public int getILike() {
        return iLike;
    }

    public void setILike(int iLike) {
        this.iLike = iLike;
    }

    public List<String> getMomentImage() {
        return momentImage;
    }

    public void setMomentImage(List<String> momentImage) {
        this.momentImage = momentImage;
    }

    public Shop getItem() {
        return item;
    }

    public void setItem(Shop item) {
        this.item = item;
    }

    public int getiLike() {
        return iLike;
    }

    public void setiLike(int iLike) {
        this.iLike = iLike;
    }

    public List<MomentItem> getMomentItem() {
        return momentItem;
    }

    public void setMomentItem(List<MomentItem> momentItem) {
        this.momentItem = momentItem;
    }

    /**
     * Being a non-static inner class, each MomentItem instance needs an enclosing DiscoveryData
     * instance to be created.
     */
    public class MomentItem {
        private int id;
        /**
         * momentId is text here although DiscoveryData.id is an int, so matching an item to its
         * entry needs a conversion.
         */
        private String momentId;
        private int itemId;
        private Shop item;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMomentId() {
            return momentId;
        }

        public void setMomentId(String momentId) {
            this.momentId = momentId;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public Shop getItem() {
            return item;
        }

        public void setItem(Shop item) {
            this.item = item;
        }
    }
}
