/*
 * Binds an array of notice JSON objects to list rows, each row showing a title and a body.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; count and items read it on every call.
     */
    JSONArray notifications;
    public PbEligibilityNotifyAdapter(@NonNull JSONArray array){
        notifications=array;
    }
    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject)notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only a missing convertView inflates a new item layout.
        if(convertView==null){
            convertView= View.inflate(parent.getContext(),R.layout.pb_eligibility__activity_notify_item,null);
        }
        TextView title=convertView.findViewById(R.id.pb_tv_notify_title);
        TextView content=convertView.findViewById(R.id.pb_tv_notify_content);


        JSONObject jo=this.getItem(position);
        // The title comes from field 234 and the content from field 243, the same text the
        // confirmation sends under key 90; a missing field becomes an empty string.
        String nTitle=jo.getAsString("234")!=null?jo.getAsString("234"):"";
        title.setText(TextUtils.isEmpty(nTitle)?"":nTitle);

        String nContent=jo.getAsString("243")!=null?jo.getAsString("243"):"";

        content.setText(TextUtils.isEmpty(nContent)?"":nContent);


        return convertView;
    }
}
