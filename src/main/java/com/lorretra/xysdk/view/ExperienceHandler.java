/*
 * Main-thread handler that builds the experience list once the task reply, code 2006, arrives. It
 * parses the JSON into PromoState and has the activity load its rows. It then inflates a header
 * and attaches the adapter that matches the activity's orientation. In portrait it also adds a
 * footer whose link opens check-in details.
 */
package com.lorretra.xysdk.view;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.tools.ResourceUtil;

final class ExperienceHandler extends Handler {
    final ExperienceActivity activity;

    ExperienceHandler(ExperienceActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 2006:
                try {
                    // msg.obj must be the reply as a JSON String; any failure while parsing or
                    // loading rows is only printed, and the list is still built.
                    JSONObject json = new JSONObject((String) msg.obj);
                    PromoState.parseTasks(json);
                    activity.loadRows();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                View header = null;
                // Portrait adds header and footer before the adapter is set; landscape sets the
                // adapter first. Any other orientation value sets no adapter.
                if (activity.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    header = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity.getApplicationContext(),
                            "layout", "xysdk_experience_document_header"), null);

                    View viewFooter = LayoutInflater.from(activity).inflate(ResourceUtil
                            .getResourceId(activity.getApplicationContext(),
                                    "layout", "xysdk_experience_document_footer"), null);

                    // The footer's moreExperienceTextView opens check-in details through
                    // MoreExperienceClickListener.
                    viewFooter.findViewById(ResourceUtil.getResourceId(activity,
                            "id", "moreExperienceTextView")).setOnClickListener(new MoreExperienceClickListener(this));

                    activity.experienceListView.addHeaderView(header);
                    activity.experienceListView.addFooterView(viewFooter);

                    // The adapters are inner classes, so each is created through the activity
                    // instance it belongs to.
                    ExperienceActivity.PortraitAdapter portraitAdapter = activity.new PortraitAdapter();
                    activity.experienceListView.setAdapter(portraitAdapter);

                } else if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the header is the column title row, added after the adapter is
                    // set.
                    header = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity.getApplicationContext(),
                            "layout", "xysdk_experience_document_title_list_item"), null);
                    ExperienceActivity.LandscapeAdapter landscapeAdapter =
                            activity.new LandscapeAdapter();
                    activity.experienceListView.setAdapter(landscapeAdapter);
                    activity.experienceListView.addHeaderView(header);
                }

                break;
        }
    }

}
