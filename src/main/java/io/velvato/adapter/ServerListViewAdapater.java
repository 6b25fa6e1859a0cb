/*
 * Binds a list of VpnServerItem objects to RecyclerView rows, each showing a name, a check mark, a
 * status label and a flag chosen from the country code. Selection is kept in the items' checked
 * flags, and selectedItem holds the last checked position; both onBindViewHolder and the row click
 * handler write it. A click on a usable row (active and status both 1) unchecks the previous
 * selection, toggles the clicked item, reports the position to the listener given to
 * setClickListener, and rebinds every row.
 */
package io.velvato.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.velvato.R;
import io.velvato.adapter.data.VpnServerItem;

import java.util.List;

public class ServerListViewAdapater extends RecyclerView.Adapter<ServerListViewAdapater.ServerListViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder uses it to load flag drawables,
     * so it relies on a holder having been created first.
     */
    private Context mContext;
    private List<VpnServerItem> mData;
    private ItemClickListener mClickListener;
    /**
     * -1 means no selection. It is set while binding a checked item and on each accepted click,
     * and is read back through getSelectedItem.
     */
    private int selectedItem = -1;

    /**
     * Keeps a reference to the caller's list, not a copy, so outside changes to it appear once the
     * adapter is notified.
     */
    public ServerListViewAdapater(List<VpnServerItem> serverList) {
        this.mData = serverList;
    }

    @Override
    public ServerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serverlist, parent, false);
        // Forces rows to full width and content height, whatever the root of the item layout
        // declares.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServerListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServerListViewHolder holder, int position) {
        VpnServerItem serverInfo = mData.get(position);

        holder.serverNameView.setText(serverInfo.getName());
        // Binding a checked item also records its position in selectedItem, so a full rebind
        // leaves it pointing at the last checked row that was bound.
        if(serverInfo.isChecked()) {
            selectedItem = position;
            holder.isCheckedView.setVisibility(View.VISIBLE);
            holder.serverNameView.setTextColor(Color.parseColor("#339bfe"));
        } else {
            holder.isCheckedView.setVisibility(View.INVISIBLE);
            holder.serverNameView.setTextColor(Color.parseColor("#000000"));
        }

        // the first entry shows no status label
        if(serverInfo.getIsStatus() == 1 && serverInfo.getIsActive() == 1){
            if(position != 0){
                holder.serverStatus.setText("사용가능");
            }else {
                holder.serverStatus.setText("");
            }
        } else {
            // Any item that is not both status 1 and active 1 gets the maintenance label, and this
            // includes position 0.
            holder.serverStatus.setText("점검중");
        }


        // Codes are upper-cased, so "kr" and "KR" both match. An unmatched code shows no flag, so a
        // recycled row keeps none from the server it showed before.
        switch (serverInfo.getCountry().toUpperCase()){
            case "RSA":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_rsa));
                break;
            case "KR":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_korea));
                break;
            case "US":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_usa));
                break;

            case "GB":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_england));
                break;
            case "AR":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_argentina));
                break;
            case "AE":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_uae));
                break;
            case "AU":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_australia));
                break;
            case "BR":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_brazil));
                break;

            case "CA":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_canada));
                break;
            case "CH":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_switzerland));
                break;
            case "CN":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_china));
                break;
            case "DE":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_germany));
                break;
            case "EG":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_egypt));
                break;

            case "FR":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_france));
                break;
            case "IL":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_israel));
                break;
            case "IN":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_india));
                break;
            case "IT":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_italy));
                break;

            case "JP":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_japan));
                break;
            case "MA":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_morocco));
                break;
            case "MY":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_malaysia));
                break;
            case "NL":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_netherland));
                break;

            case "NZ":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_newzealand));
                break;
            case "RU":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_russia));
                break;
            case "SA":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_saudi));
                break;
            case "SG":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_singapore));
                break;

            case "TH":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_thailand));
                break;
            case "TR":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_turkey));
                break;
            case "TW":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_taiwan));
                break;
            case "VN":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_vietnam));
                break;

            case "HK":
                holder.countryIconView.setImageDrawable(mContext.getDrawable(R.drawable.m_flag_hongkong));
                break;
            default:
                // A null drawable clears the image, so an unknown code leaves the flag area empty.
                holder.countryIconView.setImageDrawable(null);
                break;



        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size on every call, so list changes need a notify call to
        // show.
        return mData.size();
    }

    /**
     * Looks up the four child views once per row, and binding reuses them.
     */
    public class ServerListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView countryIconView;
        TextView serverNameView;
        ImageView isCheckedView;
        TextView serverStatus;

        ServerListViewHolder(View itemView) {
            super(itemView);

            countryIconView = itemView.findViewById(R.id.country);
            serverNameView = itemView.findViewById(R.id.server_name);
            isCheckedView = itemView.findViewById(R.id.icon_check);
            serverStatus = itemView.findViewById(R.id.server_status);

            // The whole row takes the click, not just the check icon.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int isActive = mData.get(getAdapterPosition()).getIsActive();
            int status = mData.get(getAdapterPosition()).getIsStatus();

            // Rows that are inactive or in maintenance ignore the click: no state changes and the
            // listener is not called.
            if(isActive != 1 || status != 1){
                return;
            }

            // Unchecking the previous item first keeps at most one item checked. For example, with
            // selectedItem 2 and a click on row 4, item 2 is unchecked and item 4 is checked.
            if(selectedItem != -1){
                mData.get(selectedItem).setChecked(false);
            }

            // Clicking the row that is already selected does not deselect it. With selectedItem 4
            // and a second click on row 4, the step above unchecks item 4, this test sees it
            // unchecked, and it is checked again.
            if(mData.get(getAdapterPosition()).isChecked()){
                mData.get(getAdapterPosition()).setChecked(false);
            } else {
                mData.get(getAdapterPosition()).setChecked(true);
            }

            // This is set whichever way the toggle went.
            selectedItem = getAdapterPosition();

            // setClickListener must have been called before a usable row is clicked. The listener
            // receives the new position before the rows are rebound.
            mClickListener.onItemClick(v, selectedItem);

            // A full rebind redraws the old row without its check mark and blue text, and redraws
            // the new one with them.
            notifyDataSetChanged();
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Receives the clicked row view and its adapter position after the selection has changed.
     */
    public interface ItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Returns -1 until a checked item is bound or a usable row is clicked.
     */
    public int getSelectedItem() {
        return selectedItem;
    }
}
