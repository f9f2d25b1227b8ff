/*
 * Lets PageTransformer reach card views by position, their base elevation and the item count
 * without depending on the adapter class.
 */
package com.pelmeVio.ivory.extend.adapter;

import android.support.v7.widget.CardView;

import java.util.List;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 9;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

    List<String> getData();

    void setData(List<String> data);

    void notifyData();
}
