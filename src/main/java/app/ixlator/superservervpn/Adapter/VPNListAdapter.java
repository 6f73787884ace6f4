package app.ixlator.superservervpn.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ixlator.superservervpn.Model.Server;
import app.ixlator.superservervpn.PremiumActivity;
import app.ixlator.superservervpn.R;
import app.ixlator.superservervpn.Util.OnLoadMoreListener;
import app.ixlator.superservervpn.Util.SubscriptionHandler;
import app.ixlator.superservervpn.Util.TST;
import app.ixlator.superservervpn.Util.WrapContentLinearLayoutManager;

import com.jwang123.flagkit.FlagKit;

import java.util.ArrayList;

public class VPNListAdapter extends RecyclerView.Adapter {
    public static int SELECTED_ID;
    public static int SELECTED_POSITION;
    public static String SELECTED_PATH;
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    private final int VIEW_TITLE = 2;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<Server> feedList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true once load-more fires, so scrolling does not fire it again until setLoaded resets
     * it.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    /**
     * Load-more fires once the last visible row is this close to the end, for example 20 items
     * with row 15 visible gives 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private String TYPE = "";
    private LayoutInflater inflater;
    private Context mContext;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    public VPNListAdapter(Context context, RecyclerView recyclerView) {
        feedList = new ArrayList<>();
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * The passed list itself is kept, not copied. The context is later cast to AppCompatActivity
     * by row clicks, so it must be one.
     */
    public void setFeedList(ArrayList<Server> feedList, Context mContext) {
        this.feedList = feedList;
        this.mContext = mContext;
        // The scroll listener is only attached when this layout manager type is in use, so with
        // any other manager load-more never fires.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            final WrapContentLinearLayoutManager linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            // Removes the listener attached by the previous call so repeated calls do not stack
            // several listeners on the view.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 30 items and row 26 last visible, 30 <= 31 holds, so the callback runs,
                    // provided no load is already pending.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, which still blocks further
                        // triggers until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // VIEW_ITEM, VIEW_TITLE and anything else (VIEW_PROG) map to the three row layouts,
        // matching the values chosen in getItemViewType.
        if (viewType == VIEW_ITEM) {
            View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row_vpn_list_item, viewGroup, false);
            return new VPNListViewHolder(v1);
        } else if (viewType == VIEW_TITLE) {
            View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row_title_item, viewGroup, false);
            return new TitleViewHolder(v2);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row_progressbar_item, viewGroup, false);

            return new ProgressViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof VPNListViewHolder) {
            final Server server = feedList.get(i);
            final VPNListViewHolder vpnListViewHolder = (VPNListViewHolder) viewHolder;
            // The adapter position is stored as text in the row so the click listener can parse it
            // back into an index into feedList.
            vpnListViewHolder.tv_custom_row_download_item_position.setText("" + i);
            vpnListViewHolder.tv_custom_row_download_item_country.setText(server.getCity());
            vpnListViewHolder.tv_custom_row_download_item_ip_address.setText(server.getCountry());

            String countryCode = server.getCountryCode();

            // Cleared first because holders are recycled, so a row whose flag lookup fails does
            // not keep an earlier row's flag.
            vpnListViewHolder.iv_custom_row_vpn_list_item_flag.setImageDrawable(null);
            if (countryCode != null) {
                Drawable drawable;

                try {

                    // The flag library is asked for the lower-cased country code, and any
                    // exception from it is printed and the row is left without a flag.
                    drawable = FlagKit.drawableWithFlag(mContext, (countryCode.toLowerCase()));

                    if (drawable != null)
                        vpnListViewHolder.iv_custom_row_vpn_list_item_flag.setImageDrawable(drawable);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The premium crown and high-speed label are reset on every bind because of recycling,
            // and demo servers then switch to the free icon with the label hidden.
            vpnListViewHolder.iv_custom_row_vpn_list_item_vip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_crowns));
            vpnListViewHolder.tv_custom_row_download_item_high_speed_server.setVisibility(View.VISIBLE);
            if (server.isDemo()) {
                vpnListViewHolder.iv_custom_row_vpn_list_item_vip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_free));
                vpnListViewHolder.tv_custom_row_download_item_high_speed_server.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof TitleViewHolder) {
            // Title rows only show the country field of their marker entry.
            final Server server = feedList.get(i);
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            titleViewHolder.tv_custom_row_title_item_name.setText("" + server.getCountry());
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks the progress row, and only non-null entries are checked for the title
        // IP marker.
        int result = feedList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        Log.d("POSITION NEXT", "position : " + position + " result : " + result);
        if (result == VIEW_ITEM && feedList.get(position).getIp().equals("1.1.1.1"))
            return VIEW_TITLE;

        return result;
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * Requests a micro thumbnail for the video so the thumbnail table can hold one, then queries
     * that table by video ID and returns the stored file path, or null when no row matches.
     */
    public static String getThumbnailPathForLocalFile(AppCompatActivity context, Uri fileUri) {

        long fileId = getFileId(context, fileUri);

        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), fileId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

        // If getFileId returned 0, the query filters on video ID 0.
        Cursor thumbCursor = context.managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

        if (thumbCursor.moveToFirst()) {
            return thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }

        return null;
    }

    /**
     * Returns the _ID column of the first row the URI resolves to, or 0 when the query yields no
     * rows. The cursor is closed on both paths.
     */
    public static long getFileId(AppCompatActivity context, Uri fileUri) {

        Cursor cursor = context.getContentResolver().query(fileUri, mediaColumns, null, null, null);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int id = cursor.getInt(columnIndex);
            cursor.close();

            return id;
        }

        cursor.close();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are just positions, so they change whenever the list is replaced.
        return position;
    }

    public class VPNListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_custom_row_download_item_position;
        TextView tv_custom_row_download_item_id;
        TextView tv_custom_row_download_item_path;
        TextView tv_custom_row_download_item_url;
        TextView tv_custom_row_download_item_hostname;
        TextView tv_custom_row_download_item_country;
        TextView tv_custom_row_download_item_ip_address;
        TextView tv_custom_row_download_item_high_speed_server;
        ImageView iv_custom_row_vpn_list_item_flag;
        ImageView iv_custom_row_vpn_list_item_vip;


        public VPNListViewHolder(View itemView) {
            super(itemView);

            tv_custom_row_download_item_high_speed_server = itemView.findViewById(R.id.tv_custom_row_download_item_high_speed_server);
            tv_custom_row_download_item_position = itemView.findViewById(R.id.tv_custom_row_download_item_position);
            tv_custom_row_download_item_id = itemView.findViewById(R.id.tv_custom_row_download_item_id);
            tv_custom_row_download_item_path = itemView.findViewById(R.id.tv_custom_row_download_item_path);
            tv_custom_row_download_item_url = itemView.findViewById(R.id.tv_custom_row_download_item_url);
            tv_custom_row_download_item_hostname = itemView.findViewById(R.id.tv_custom_row_download_item_hostname);
            tv_custom_row_download_item_country = itemView.findViewById(R.id.tv_custom_row_download_item_country);
            tv_custom_row_download_item_ip_address = itemView.findViewById(R.id.tv_custom_row_download_item_ip_address);
            iv_custom_row_vpn_list_item_flag = itemView.findViewById(R.id.iv_custom_row_vpn_list_item_flag);
            iv_custom_row_vpn_list_item_vip = itemView.findViewById(R.id.iv_custom_row_vpn_list_item_vip);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recovers the row index from the text written in onBindViewHolder rather than
                    // from the holder's adapter position.
                    int position = Integer.parseInt(tv_custom_row_download_item_position.getText().toString());
                    TST.log(SubscriptionHandler.isSubscribed() + "");
                    // Premium servers open the purchase screen unless a subscription is active.
                    // Every other server is returned as the result.
                    if (feedList.get(position).isPremium() && !SubscriptionHandler.isSubscribed()) {
                        mContext.startActivity(new Intent(mContext, PremiumActivity.class));
                    } else {
                        Intent returnIntent = new Intent();
                        // The caller reads the chosen server from the "SERVER_IP_ADDRESS" extra
                        // with RESULT_OK, and the list activity finishes right after.
                        returnIntent.putExtra("SERVER_IP_ADDRESS", feedList.get(position).getIp());
                        ((AppCompatActivity) mContext).setResult(Activity.RESULT_OK, returnIntent);
                        ((AppCompatActivity) mContext).finish();
                    }
                }
            });
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_custom_row_title_item_name;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_custom_row_title_item_name = itemView.findViewById(R.id.tv_custom_row_title_item_name);
        }
    }
}
