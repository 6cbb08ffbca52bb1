/*
 * List row view built on ItemView from the item_relativelayout layout; it exposes the row
 * container and two text views as public fields and stores an index that callers set and read.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;

public class DownItem extends ItemView {

    public RelativeLayout RelativeLayoutCarType;
    public TextView TextViewCarTypeName;
    public TextView TextViewCarTypeState;

    private Context context;
    private int currIndex = 0;

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public DownItem(Context context) {
        super(context, 0, R.layout.item_relativelayout);
        this.context = context;
        initInfo();
    }

    /**
     * Called from the constructor after super has created m_oView, so the three fields are filled
     * as soon as the object exists.
     */
    private void initInfo() {
    	RelativeLayoutCarType = (RelativeLayout) m_oView
    			.findViewById(R.id.itemrelselectcartype);
    	TextViewCarTypeName = (TextView) m_oView.findViewById(R.id.itemtvselectcartypename);
    	TextViewCarTypeState = (TextView) m_oView
    			.findViewById(R.id.itemtvselectcartypestate);

    }
}
