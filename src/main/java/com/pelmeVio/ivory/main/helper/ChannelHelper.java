/*
 * Singleton relay that passes a MomentData object to the one listener registered last; calls made
 * while no listener is set are dropped.
 */
package com.pelmeVio.ivory.main.helper;

import com.pelmeVio.ivory.main.discovery.MomentData;

public enum ChannelHelper {
    INSTANCE;

    private OnMomentDataSetListener momentDataSetListener;

    public void setMomentData(MomentData model) {
        if (momentDataSetListener != null)
            momentDataSetListener.setMomentData(model);
    }

    public void setMomentDataSetListener(OnMomentDataSetListener momentDataSetListener) {
        // Replaces any earlier listener; passing null stops delivery.
        this.momentDataSetListener = momentDataSetListener;
    }

    public interface OnMomentDataSetListener {
        void setMomentData(MomentData data);
    }

}
