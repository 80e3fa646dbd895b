/*
 * Shows info-tab portal entries through the work-tab grid adapter, because InfoTabBean inherits
 * the title, icon and link fields that adapter reads.
 */
package com.miveren.cnpchr.adapter;

import android.content.Context;

import com.miveren.cnpchr.model.ThirdConfigEntity.PORTALLINKCONFIGBean.InfoTabBean;

import java.util.List;

public class CnpcHrGridViewAdaper extends CnpcHrWorkTopGridViewAdaper<InfoTabBean> {

    public CnpcHrGridViewAdaper(Context context, List<InfoTabBean> list) {
        super(context, list);
    }
}
