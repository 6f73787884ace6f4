/*
 * Backs the bypass-app list and keeps three things in step for each app: the row object's selected
 * flag, the LitePal BypassApp table and the static InstalledAppsActivity.selectedAppsList that the
 * screen shares. setFeedList syncs the list from the flags when data arrives. Each checkbox toggle
 * then writes the flag first, then the table, then the list through keepSelection. keepSelection
 * is the only place in this adapter where that list changes.
 */
package app.ixlator.superservervpn.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ixlator.superservervpn.Activities.InstalledAppsActivity;
import app.ixlator.superservervpn.Model.BypassApp;
import app.ixlator.superservervpn.POJO.InstalledAppsPOJO;
import app.ixlator.superservervpn.R;

import java.util.ArrayList;

import org.litepal.LitePal;

/**
 * One row per installed app. An unchecked app is bypassed: it gets a BypassApp row, and
 * InstalledAppsActivity.selectedAppsList holds the checked ones.
 */
public class InstalledAppsResultAdapter extends RecyclerView.Adapter<InstalledAppsResultAdapter.AppViewHolder> {
    private ArrayList<InstalledAppsPOJO> feedList = new ArrayList<>();
    private Context mContext;

    public InstalledAppsResultAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
    }

    /**
     * Resyncs the shared list for every app passed in, so checked apps are added and unchecked
     * ones dropped. Packages not in this feed are left as they were.
     */
    public void setFeedList(ArrayList<InstalledAppsPOJO> feedList, Context mContext) {
        this.feedList = feedList;
        this.mContext = mContext;
        for (InstalledAppsPOJO app : feedList) {
            keepSelection(app);
        }
    }

    /**
     * Removing before adding means a package listed once stays listed once rather than being added
     * again. For example, with the list [a], an unchecked a gives [] and a checked a gives [a],
     * not [a, a]. ArrayList.remove drops only the first match.
     */
    private void keepSelection(InstalledAppsPOJO app) {
        ArrayList<String> selectedApps = InstalledAppsActivity.selectedAppsList;
        selectedApps.remove(app.getPackageName());
        if (app.isSelected()) selectedApps.add(app.getPackageName());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_row_installed_app, viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final InstalledAppsPOJO app = feedList.get(position);
        holder.iv_custom_row_installed_app_icon.setImageDrawable(app.getIcon());
        holder.tv_custom_row_installed_app_name.setText(app.getName());
        // The listener is removed first, so that binding a recycled row does not count as a toggle.
        holder.cb_custom_row_installed_app_selected.setOnCheckedChangeListener(null);
        holder.cb_custom_row_installed_app_selected.setChecked(app.isSelected());
        holder.cb_custom_row_installed_app_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The object is updated before keepSelection, which reads isSelected to decide
                // whether to add the package back.
                app.setSelected(checked);
                // A checked app goes through the VPN, so deleteAll removes every bypass row for
                // its package, duplicates included.
                if (checked) {
                    LitePal.deleteAll(BypassApp.class, "packagename = ?", app.getPackageName());
                } else {
                    // Unchecking marks the app as bypassed by saving a row with its package name.
                    new BypassApp(app.getPackageName()).save();
                }
                keepSelection(app);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * Holds the icon, the name and the checkbox of a row, looked up once per inflated view so that
     * binding does not search the tree again.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_custom_row_installed_app_icon;
        TextView tv_custom_row_installed_app_name;
        CheckBox cb_custom_row_installed_app_selected;

        public AppViewHolder(View itemView) {
            super(itemView);
            iv_custom_row_installed_app_icon = itemView.findViewById(R.id.iv_custom_row_installed_app_icon);
            tv_custom_row_installed_app_name = itemView.findViewById(R.id.tv_custom_row_installed_app_name);
            cb_custom_row_installed_app_selected = itemView.findViewById(R.id.cb_custom_row_installed_app_selected);
        }
    }
}
