/*
 * Binds Apps entries to checkbox rows and filters them by name. The list it shows is the same
 * object the activity stores in Utils.appList, so filtering changes that shared list in place, and
 * a copy taken at construction keeps the full set for later filters. Each checkbox change writes
 * through SQLiteDBHelper: unchecking saves an exclusion row and checking deletes it.
 * MyClickListener builds on OnMultiClickListener to turn a debounced click into a position taken
 * from the view's tag.
 */
package io.velvato.ui.allowapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.utils.Apps;
import io.velvato.R;
import io.velvato.sqlite.SQLiteDBHelper;
import io.velvato.utils.Utils;

import java.util.ArrayList;

public class AllowAppAdapter extends RecyclerView.Adapter<AllowAppAdapter.MyViewHolder> implements Filterable {

    private MyClickListener mListener;
    private Context mContext;
    private ArrayList<Apps> appList;
    /**
     * Copied once in the constructor, so entries added to the list later do not show up in filter
     * results.
     */
    private ArrayList<Apps> appListFull;
    private OnServerClickListener listener;
    SQLiteDBHelper helper;

    public AllowAppAdapter(ArrayList<Apps> appList, Context context, OnServerClickListener listener) {
        this.appList = appList;
        this.mContext = context;
        this.listener = listener;
        helper = new SQLiteDBHelper(mContext);

        appListFull = new ArrayList<>(appList);
    }

    @Override
    public AllowAppAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_list_view, viewGroup, false);
        return new AllowAppAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllowAppAdapter.MyViewHolder myViewHolder, final int position) {
        myViewHolder.tvAllow.setText(appList.get(position).getName());
        myViewHolder.ivAllow.setImageDrawable(appList.get(position).getAppIcon());

        // Clearing the old listener first keeps the setChecked below from firing a recycled row's
        // listener and writing to the database.
        myViewHolder.ckAllow.setOnCheckedChangeListener(null);

        // Utils.appList and appList are the same list here, so the position indexes the same
        // entry.
        myViewHolder.ckAllow.setChecked(Utils.appList.get(position).getAllowed());
        myViewHolder.ckAllow.setEnabled(true);

        myViewHolder.ckAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.appList.get(position).setAllowed(isChecked);

                // Both branches check for an existing row first, so a row is never saved twice and
                // a delete is only issued for a row that exists.
                if (!isChecked) {
                    if (!helper.checkExist(Utils.appList.get(position).getPackageName(), Utils.appList.get(position).getName())) {
                        helper.saveAllowedApp(Utils.appList.get(position));
                    }
                } else {
                    if (helper.checkExist(Utils.appList.get(position).getPackageName(), Utils.appList.get(position).getName())) {
                        helper.deleteApps(Utils.appList.get(position).getPackageName(), Utils.appList.get(position).getName());
                    }
                }
            }
        });

        myViewHolder.bind(appList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only ever reused
        // for the same position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout allowLayout;
        TextView tvAllow;
        ImageView ivAllow;
        CheckBox ckAllow;

        public MyViewHolder(View view) {
            super(view);
            allowLayout = view.findViewById(R.id.allowLayout);
            tvAllow = view.findViewById(R.id.tv_allow);
            ivAllow = view.findViewById(R.id.iv_allow);
            ckAllow = view.findViewById(R.id.ck_allow);
        }

        public void bind(final Apps app, final OnServerClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(app);
                }
            });
        }
    }

    public interface OnServerClickListener {
        void onItemClick(Apps data);
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Apps> filteredList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(appListFull);
            } else {
                // Matching is a case-insensitive substring test on the trimmed text; a
                // whitespace-only query trims to "" and matches every app.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Apps app : appListFull) {
                    if (app.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(app);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills the list in place, which also changes Utils.appList.
            appList.clear();
            appList.addAll((ArrayList<Apps>) results.values);

            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static abstract class MyClickListener extends OnMultiClickListener {
        public abstract void myBtnOnClick(int position, View v);

        @Override
        public void onMultiClick(View v) {
            // The view's tag must hold an Integer position; a null tag fails on unboxing.
            myBtnOnClick((Integer) v.getTag(), v);
        }
    }
}
