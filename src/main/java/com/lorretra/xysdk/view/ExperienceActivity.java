/*
 * Shows a full-screen page that lists tasks with the points and experience each earns. onCreate
 * picks a landscape or portrait layout, wires the back button, reports the visit and starts a
 * request with the handler. loadRows turns the shared PromoState.tasks into display rows. Both
 * adapters read the rows list each time a row is drawn, so every call to loadRows changes what
 * they show on the next redraw. The back key and finishWithReport report the exit before
 * finishing.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

import java.util.ArrayList;

/**
 * Experience rules: how points and experience are earned, one row per task of the task list that
 * ExperienceHandler receives as 2006.
 */
public class ExperienceActivity extends Activity {

    int orientation;
    ListView experienceListView;
    /** Rows built from PromoState.tasks: name, points, experience, category. */
    final ArrayList<String[]> rows = new ArrayList<String[]>();
    String parentId;

    @SuppressLint("HandlerLeak")
    Handler handler = new ExperienceHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes ahead of the layout choice.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_experience_document_landscape"));
            // The landscape page has no list footer; its own button leads to the sign-in details.
            findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "moreExperienceTextView"))
                    .setOnClickListener(new ExperienceSignDetailClickListener(this));
        } else {
            setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_experience_document_portrait"));
        }
        experienceListView = (ListView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "experienceListView"));
        findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"))
                .setOnClickListener(new ExperienceRefreshClickListener(this));
        // parentId is the "parent" extra of the starting intent and tags both the visit report and
        // the exit report; it is null when the extra is absent.
        parentId = getIntent().getStringExtra("parent");
        StatsReporter.reportDetail("expsdetail", parentId);
        RequestLauncher.startUnbindAccount(handler);
    }

    /** Turns the parsed task list into rows; the seven attendance tasks are numbered by day. */
    final void loadRows() {
        // Cleared first so that a repeated call rebuilds the list instead of appending a second
        // copy of every task.
        rows.clear();
        // day counts only attendance tasks, so tasks attendance, share, attendance become "第1天签到",
        // share, "第2天签到".
        int day = 0;
        for (String[] task : PromoState.tasks) {
            String name;
            if ("attendance".equals(task[0])) {
                day++;
                name = "第" + day + "天签到";
            } else if ("allattendance".equals(task[0])) {
                name = "连续七天签到";
            } else {
                name = task[0];
            }
            // The raw task[0] is kept as the fourth element because the adapter tests it to decide
            // whether the name is clickable; task[1] and task[2] are shown as points and
            // experience.
            rows.add(new String[] { name, task[1], task[2], task[0] });
        }
    }

    /**
     * Reports the exit as "<parentId>-expsdetail" and then finishes; a null parentId is
     * concatenated as "null-expsdetail".
     */
    final void finishWithReport() {
        StatsReporter.reportClick(parentId + "-expsdetail", "98", "");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats from a held key fall through to the default
        // handling. Returning true skips the default finish, so the exit always goes through
        // finishWithReport.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithReport();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Task rows; a sign-in row opens the sign-in details. */
    class PortraitAdapter extends BaseAdapter {
        /**
         * A layout resource name, looked up at inflate time; the landscape subclass replaces it in
         * its constructor.
         */
        String itemLayout = "xysdk_experience_document_list_item_portrait";

        @Override
        public final int getCount() {
            return rows.size();
        }

        @Override
        public final Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is, and every field below is overwritten, so no
            // stale text carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(ExperienceActivity.this).inflate(
                        ResourceUtil.getResourceId(getApplicationContext(), "layout", itemLayout), null);
            }
            String[] row = rows.get(position);
            TextView name = (TextView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "activityTextView"));
            // The name is row[0]; the two lines below prefix points and experience with "+", so
            // "10" shows as "+10".
            name.setText(row[0]);
            ((TextView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "creditTextView"))).setText("+" + row[1]);
            ((TextView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "experienceTextView"))).setText("+" + row[2]);
            // endsWith matches both "attendance" and "allattendance". Other rows get null so that
            // a recycled view that was a sign-in row loses its listener.
            name.setOnClickListener(row[3].endsWith("attendance") ? new ExperienceSignInfoClickListener(ExperienceActivity.this) : null);
            return convertView;
        }
    }

    final class LandscapeAdapter extends PortraitAdapter {
        LandscapeAdapter() {
            // The parent's field initializer runs before this assignment, so the landscape item
            // layout wins.
            itemLayout = "xysdk_experience_document_list_item";
        }
    }
}
