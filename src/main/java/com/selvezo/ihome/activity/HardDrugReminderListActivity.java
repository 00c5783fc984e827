/*
 * Lists the medicine reminders of one senior and opens HardDrugReminderAddActivity to add or edit
 * one. Each onResume requests the senior's reminder record, and onMessage turns the first record's
 * JSON reminderInfo into a DrugInfo list for the adapter, which shows the empty view when the list
 * has no items. The add button first asks for the senior's readers and opens the add screen only
 * when at least one comes back, passing the whole current list and index -1 so that screen starts
 * blank. Tapping an item opens the same screen with the whole list and that item's position.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.ReminderDrugAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.DrugInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorDrugInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 函数意图：硬件提醒列表
 **/

public class HardDrugReminderListActivity extends HeaderActivity {
    private RecyclerView recyclerView;
    private View emptyView;
    private ReminderDrugAdapter adapter;
    private SeniorInfo seniorInfo;
    /**
     * Last non-null record from the server; its status, senior and reminder JSON feed the add and
     * edit screens.
     */
    private SeniorDrugInfo seniorDrugInfo;
    public int position = -1;
    /**
     * Index passed for a new reminder; the add screen treats any negative index as having no
     * existing entry.
     */
    public static final int INDEX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_drug_list);
        setTitle(getString(R.string.string_drug_reminder));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        emptyView = findViewById(R.id.emptyView);

        Bundle bundle = getIntent().getBundleExtra(Prefs.KEY_SAVE_SENIOR);
        if (bundle != null) {
            seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
        }
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.show();
                // Relies on seniorInfo from the bundle; the reader check runs first and the add
                // screen opens from onMessage.
                TJProtocol.getInstance(App.getCtx()).getSeniorReader(seniorInfo.getSeniorId(), 1, CMD_GET_SENIOR_READER);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes saved or deleted in the add screen.
        getSeniorDrugInfos();
    }

    private void getSeniorDrugInfos() {
        if (seniorInfo != null) {
            if (!loading.isShowing()) {
                loading.show();
            }
            TJProtocol.getInstance(this).getSeniorDrugInfos(seniorInfo.getSeniorId(), CMD_GET_SENIOR_DRUG);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo json) {
        if (json.getCode() == 0) {
            if (CMD_GET_SENIOR_DRUG.equals(json.getCmd())) {
                loading.dismiss();
                // Only the first record is used; with none, the list is cleared.
                if (json.getSeniorDrugInfos() != null && json.getSeniorDrugInfos().size() > 0) {
                    refresh((SeniorDrugInfo) json.getSeniorDrugInfos().get(0));
                } else {
                    refresh(null);
                }
            } else if (CMD_GET_SENIOR_READER.equals(json.getCmd())) {
                loading.dismiss();
                // An empty reader list stops here with a toast.
                if (json.getReader() == null || json.getReader().size() == 0) {
                    Toast(R.string.all_in_one_is_none);
                } else {
                    List<DrugInfo> drugInfos = null;
                    // With no record loaded yet, the add screen gets a null list and creates a new
                    // one on save.
                    if (seniorDrugInfo != null) {
                        drugInfos = new Gson().fromJson(seniorDrugInfo.getReminderInfo(), new TypeToken<LinkedList<DrugInfo>>() {
                        }.getType());
                    }
                    Intent intent = new Intent(App.getCtx(), HardDrugReminderAddActivity.class);
                    Bundle bundle = new Bundle();
                    // A new reminder is always sent with flag true, which the add screen submits
                    // as "0".
                    bundle.putBoolean(Prefs.KEY_FLAG, true);
                    bundle.putInt(Prefs.KEY_SAVE_SENIOR_DRUG, INDEX);

                    bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
                    bundle.putSerializable(Prefs.KEY_SAVE_SENIOR_DRUG_REMINDER, (Serializable) drugInfos);
                    intent.putExtra(Prefs.KEY_SAVE_SENIOR_DRUG_REMINDER, bundle);
                    startActivity(intent);
                }
            }
        } else {
            loading.dismiss();
            Toast(json.getError());
        }
    }

    private void refresh(SeniorDrugInfo seniorDrugInfo) {
        List<DrugInfo> drugInfos = null;
        // A null record keeps the earlier seniorDrugInfo field but still empties the adapter.
        if (seniorDrugInfo != null) {
            this.seniorDrugInfo = seniorDrugInfo;
            drugInfos = new Gson().fromJson(seniorDrugInfo.getReminderInfo(), new TypeToken<LinkedList<DrugInfo>>() {
            }.getType());
        }
        // The adapter and layout manager are set up on the first response only; later responses
        // just swap the data.
        if (adapter == null) {
            adapter = new ReminderDrugAdapter(this, drugInfos);
            adapter.setContentObserver(new BaseRecyclerAdapter.ContentObserVer() {
                @Override
                public void notify(int size, Object content) {
                    emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(drugInfos);
        }
        // Attached again on each refresh; the adapter passes its whole list as content, so the add
        // screen gets every reminder plus the tapped position.
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object content) {
                List<DrugInfo> drugInfos = (List<DrugInfo>) content;
                if (drugInfos != null) {
                    Intent intent = new Intent(App.getCtx(), HardDrugReminderAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(Prefs.KEY_SAVE_SENIOR_DRUG, position);
                    // Status 0 maps to flag true, anything else to false; the senior comes from
                    // the record rather than from this screen's bundle.
                    bundle.putBoolean(Prefs.KEY_FLAG, seniorDrugInfo.getStatus() == 0);

                    bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorDrugInfo.getSeniorInfo());
                    bundle.putSerializable(Prefs.KEY_SAVE_SENIOR_DRUG_REMINDER, (Serializable) drugInfos);
                    intent.putExtra(Prefs.KEY_SAVE_SENIOR_DRUG_REMINDER, bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Class-name suffixes tie these command tags to this screen's own requests.
     */
    private final String CMD_GET_SENIOR_DRUG = "GET_MEDICINE_REMINDER" + this.getClass().getName();

    private final String CMD_GET_SENIOR_READER = "GET_SENIOR_READER" + this.getClass().getName();

}
