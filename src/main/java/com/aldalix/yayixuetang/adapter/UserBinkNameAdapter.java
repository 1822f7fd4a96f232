/*
 * Binds BankNameInfo items to rows with a single text field, reusing inflated rows through a
 * ViewHolder kept in the row's tag. The mark passed at construction decides which field every row
 * shows: the bank name when mark is "1", and the video class name otherwise.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.BankNameInfo;

import java.util.List;

public class UserBinkNameAdapter extends HHSoftBaseAdapter<BankNameInfo> {

    /**
     * Fixed for the adapter's lifetime; a null mark takes the video-class-name branch, because the
     * literal sits on the left of equals.
     */
    private String mark;

    public UserBinkNameAdapter( Context context, List<BankNameInfo> list,String mark) {
        super(context, list);
        this.mark=mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated once and its text view is cached in the tag; recycled rows read
        // the view back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_bank_name_list, null);
            holder.constellationTextView=getViewByID(convertView, R.id.tv_constellation_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankNameInfo bankNameInfo = getList().get(position);
        if ("1".equals(mark)) {
            holder.constellationTextView.setText(bankNameInfo.getBank_name());
        } else {
            holder.constellationTextView.setText(bankNameInfo.getVideo_class_name());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView constellationTextView;
    }
}
