/*
 * Shows claim search results as read-only list rows, copying fifteen text fields of each
 * ClaimDetails record into a recycled row layout. getCount, getItem and getItemId index straight
 * into the record list, and a row's position serves as its id.
 */
package com.torvibex.sarvodaya;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvibex.sarvodaya.worker.ClaimDetails;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyClaimSearchAdapter extends BaseAdapter {

    /**
     * Static, so all instances share the list from the latest constructor; getView reads every row
     * from it.
     */
    private static ArrayList<ClaimDetails> searchArrayList;
    private LayoutInflater mInflater;
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();

    /**
     * The list is kept by reference, not copied, so later changes to it appear once the adapter is
     * notified.
     */
    public MyClaimSearchAdapter(Context context, ArrayList<ClaimDetails> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
        this.notifyDataSetChanged();
        for (int i = 0; i < getCount(); i++) {
            itemChecked.add(i,false);
        }
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int arg0) {
        return searchArrayList.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The first bind of a view inflates claimsearch_row and caches its fifteen TextViews in a
     * ViewHolder stored as the view's tag; a recycled view reuses that holder and skips the
     * lookups.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.claimsearch_row, null);
            holder = new ViewHolder();
            holder.txtclaimno = (TextView) convertView.findViewById(R.id.claimno);
            holder.txtdate = (TextView) convertView.findViewById(R.id.date);
            holder.txtexptype = (TextView) convertView.findViewById(R.id.exptype);
            holder.txtexpsubtype = (TextView) convertView.findViewById(R.id.expsubtype);
            holder.txtexppurp = (TextView) convertView.findViewById(R.id.exppurp);
            holder.txtcity = (TextView) convertView.findViewById(R.id.city);
            holder.txtamt = (TextView) convertView.findViewById(R.id.amount);
            holder.txtcurr = (TextView) convertView.findViewById(R.id.currency);
            holder.txtcustnm =(TextView)convertView.findViewById(R.id.custnm);
            holder.txtremarks = (TextView) convertView.findViewById(R.id.remarks);
            holder.txtstatus = (TextView) convertView.findViewById(R.id.status);
            holder.txtbill = (TextView) convertView.findViewById(R.id.bill);
            holder.maremarks = (TextView) convertView.findViewById(R.id.maremarks);
            holder.aaremarks = (TextView) convertView.findViewById(R.id.aaremarks);
            holder.rmremarks = (TextView) convertView.findViewById(R.id.rmremarks);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so no text from a previous position stays in a
        // recycled row.
        holder.txtclaimno.setText(searchArrayList.get(position).ClaimNo());
        holder.txtdate.setText(searchArrayList.get(position).getdt());
        holder.txtexptype.setText(searchArrayList.get(position).getexptype());
        holder.txtexpsubtype.setText(searchArrayList.get(position).getexpsubtype());
        holder.txtexppurp.setText(searchArrayList.get(position).getexppurpose());
        holder.txtcity.setText(searchArrayList.get(position).getcity());
        holder.txtamt.setText(searchArrayList.get(position).getamount());
        holder.txtcurr.setText(searchArrayList.get(position).getcurrency());
        holder.txtcustnm.setText(searchArrayList.get(position).getCustnm());
        holder.txtremarks.setText(searchArrayList.get(position).getremarks());
        holder.txtstatus.setText(searchArrayList.get(position).getstatus());
        holder.txtbill.setText(searchArrayList.get(position).getbillavai());
        holder.maremarks.setText(searchArrayList.get(position).getmanageradminrmarks());
        holder.aaremarks.setText(searchArrayList.get(position).getaddapprmarks());
        holder.rmremarks.setText(searchArrayList.get(position).getreportingmanagerrmarks());

        return convertView;
    }

    /**
     * Caches one row's view lookups; it lives in the row view's tag for as long as that view is
     * recycled.
     */
    static class ViewHolder {
        TextView txtclaimno, txtdate, txtexppurp, txtexptype, txtexpsubtype, txtamt, txtcurr,txtcustnm,txtcity,txtstatus,txtremarks,txtbill,maremarks,rmremarks,aaremarks;
    }
}
