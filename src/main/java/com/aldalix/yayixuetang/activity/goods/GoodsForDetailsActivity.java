/*
 * Shows goods details full-screen with the top bar hidden, by hosting a GoodsDetailsFragment and
 * passing it the goodsID, mark, friendsID and nickName intent extras unchanged as string
 * arguments.
 */
package com.aldalix.yayixuetang.activity.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.order.GoodsDetailsFragment;

public class GoodsForDetailsActivity extends HHSoftUIBaseActivity {
    private GoodsDetailsFragment goodsDetailsFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        String goodsID = getIntent().getStringExtra("goodsID");
        String mark = getIntent().getStringExtra("mark");
        String friendsID = getIntent().getStringExtra("friendsID");
        String nickName = getIntent().getStringExtra("nickName");
        View viewGoodsForDetails = View.inflate(getPageContext(), R.layout.activity_goods_for_details, null);
        goodsDetailsFragment=new GoodsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goodsID",goodsID);
        bundle.putString("mark",mark);
        bundle.putString("friendsID",friendsID);
        bundle.putString("nickName",nickName);
        // The arguments are attached before the transaction, so the fragment can read them once it
        // is created.
        goodsDetailsFragment.setArguments(bundle);
        // commit() only schedules the transaction, so the fg_order_goods_details container inside
        // the layout attached on the next line is in place when the fragment is added.
        getSupportFragmentManager().beginTransaction().add(R.id.fg_order_goods_details,goodsDetailsFragment).commit();
        containerView().addView(viewGoodsForDetails);
    }
}
