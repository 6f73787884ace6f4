/*
 * Lists every installed package in a RecyclerView, sorted by label, each with its name, package
 * name and icon. Each entry starts selected and is unselected when a BypassApp row with its
 * package name is stored through LitePal. The public static selectedAppsList is seeded from the
 * SELECTED_VALUES extra in onCreate and handed back as the result when the user leaves through
 * back or the home arrow. The list is built once, in the first onResume, after the adapter has
 * been created.
 */
package app.ixlator.superservervpn.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ixlator.superservervpn.Adapter.InstalledAppsResultAdapter;
import app.ixlator.superservervpn.Model.BypassApp;
import app.ixlator.superservervpn.POJO.InstalledAppsPOJO;
import app.ixlator.superservervpn.R;
import app.ixlator.superservervpn.Util.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

public class InstalledAppsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
    InstalledAppsResultAdapter installedAppResultAdapter;
    ArrayList<InstalledAppsPOJO> installedAppsArrayList;
    private static final String TAG = "INSTALLED_APPS"; //TAG used for logging
    public static String MODE; //mode passed in by the caller
    private boolean WATCHLIST = false;
    String QUERY = "";

    /**
     * Static, so it outlives the activity, but onCreate always replaces it with the caller's list
     * or an empty one. A selection therefore carries over from an earlier visit only if the caller
     * passes it back in.
     */
    public static ArrayList<String> selectedAppsList= new ArrayList<>(); //list of the selected apps

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_apps);
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Bypass Apps");
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.arrow_left_black);
        installedAppsArrayList = new ArrayList<InstalledAppsPOJO>();
        //Getting the intent
        final Intent intent = getIntent();
        //getting the mode passed by the caller
        MODE = intent.getStringExtra("MODE");

        if (intent.getSerializableExtra("SELECTED_VALUES") != null) {
            //getting the selected values if any
            selectedAppsList = (ArrayList<String>) getIntent().getSerializableExtra("SELECTED_VALUES");
        } else
            selectedAppsList = new ArrayList<>();

    }

    /**
     * Guards onResume so that the list is built only on the first resume of this instance.
     */
    boolean loaded = false;

    String URL = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs once per activity instance. loadInstalledApps appends to
        // installedAppsArrayList without clearing it, so a second run would list every app twice.
        if (!loaded) {
            loaded = true;
            // The adapter must exist before loadInstalledApps hands it the finished list.
            setUpRecyclerView();
            loadInstalledApps();
        }
    }

    private JSONObject obj;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes through onBackPressed, so it also returns
            // SELECTED_VALUES as the result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        /*sending the selected apps in the intent result*/

            intent.putExtra("SELECTED_VALUES", selectedAppsList);
            /*The result must be set before the activity is finished*/
            setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    /*This function sets up the recyclerview*/
    private void setUpRecyclerView() {
        //Setting the adapter
        recyclerView = findViewById(R.id.rv_installed_apps);
        registerForContextMenu(recyclerView);
        wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        installedAppResultAdapter = new InstalledAppsResultAdapter(this, recyclerView);
        recyclerView.setAdapter(installedAppResultAdapter);
    }

    /*This function lists the installed packages, marks the bypassed ones as unselected and serves them to the Adapter*/
    private ArrayList<InstalledAppsPOJO> loadInstalledApps() {

        // GET_META_DATA only adds meta-data to the returned records; labels and icons come from
        // applicationInfo either way. No filter is applied, so system packages are listed too.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);

        for (int i=0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            String name = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();                                                             // Aplication Name
            Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());                                                                      //Application Icon
            InstalledAppsPOJO installedAppsPOJO = new InstalledAppsPOJO();
            installedAppsPOJO.setName(name);
            installedAppsPOJO.setPackageName(packageInfo.packageName);
            installedAppsPOJO.setIcon(icon);
            // Every app defaults to selected, and only a stored BypassApp row with the same
            // package name flips it to false. This costs one database lookup per package.
            installedAppsPOJO.setSelected(true);

            BypassApp bypassApp = LitePal.where("packagename = ?", packageInfo.packageName).findFirst(BypassApp.class);

            if(bypassApp!=null) installedAppsPOJO.setSelected(false);


            installedAppsArrayList.add(installedAppsPOJO);


        }

        // String.compareTo compares UTF-16 code units, so the sort is case-sensitive. For example,
        // "Maps" sorts before "calendar" because uppercase letters have lower codes.
        Collections.sort(installedAppsArrayList, new Comparator<InstalledAppsPOJO>(){
            public int compare(InstalledAppsPOJO obj1, InstalledAppsPOJO obj2) {
                return obj1.getName().compareTo(obj2.getName());
            }
        });

        // The adapter gets the same list object this activity holds, and then every row is
        // redrawn.
        installedAppResultAdapter.setFeedList(installedAppsArrayList,this);
        installedAppResultAdapter.notifyDataSetChanged();

        Log.d("LENGTH", installedAppsArrayList.size() + "");
        return installedAppsArrayList;

    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


}
