/*
 * Shows and edits the emergency phone numbers bound to a senior's reader devices: one call-center
 * number plus family numbers. onResume requests the current numbers for the first reader number,
 * and onMessage caches the reply on readerInfo and rebuilds the list through initView. Add, edit
 * and delete each build a fresh AlarmPhone from the cached or displayed numbers and send it with
 * the update command for every reader number. A successful update triggers another fetch, so the
 * list is only ever redrawn from the server's answer. The loading indicator is dismissed only when
 * a fetch answer or an error arrives.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.BindNumberAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.json.AlarmPhone;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.HwProtocol;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HardNumberActivity extends HeaderActivity implements View.OnClickListener {
    /**
     * First reader from the intent; its AlarmPhone caches the last fetched numbers, which update
     * builds its requests from.
     */
    private ReaderInfo readerInfo;
    private SeniorInfo seniorInfo;
    /**
     * onMessage matches responses by exact equality with these command strings. getBindingNumber
     * passes both get tags, and a reply under either one is accepted.
     */
    private String CMD_UPDATE = "UPDATE_BINDING_NUMBER" + getClass().getName();
    private String CMD_GET_BIND_NUMBER = "GET_BINDING_NUMBER" + getClass().getName();
    private String CMD_GET2 = "GET_BINDING_NUMBER2" + getClass().getName();
    private BindNumberAdapter adapter;

    private ViewSwitcher viewSwitcher;
    private RecyclerView recyclerView;
    private View dialogView;
    private DialogBuilder dialogBuilder;
    private ArrayList<ReaderInfo> readerInfos;
    /**
     * Upper-cased reader numbers in intent order; every update sends all of them, but fetches use
     * only the first.
     */
    private List<String> readerNos;
    private View add;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.all_in_one);
        setContentView(R.layout.activity_bind_number_list);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        add = findViewById(R.id.tv_add_linkman);
        add.setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);

        // Without this bundle, or with an empty reader list, readerNos and readerInfo stay null
        // and onResume never fetches, so no numbers are loaded.
        Bundle bundle = getIntent().getBundleExtra(Prefs.KEY_SAVE_SENIOR);
        if (bundle != null) {
            seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
            readerInfos = (ArrayList<ReaderInfo>) bundle.getSerializable(Prefs.KEY_SAVE_READER);
            if (readerInfos != null && readerInfos.size() > 0) {
                readerInfo = readerInfos.get(0);
                TextView name = (TextView) findViewById(R.id.readerNo);
                readerNos = new ArrayList<String>();
                StringBuilder sb = new StringBuilder();
                for (ReaderInfo readerInfo : readerInfos) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(readerInfo.getReaderNo());
                    readerNos.add(readerInfo.getReaderNo().toUpperCase());
                }
                name.setText("老人用户的紧急联系人绑定，" +
                        "在用户发生紧急报警的时候设备自动依次拨打");
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches the numbers.
        if (seniorInfo != null && readerNos != null && readerNos.size() > 0) {
            loading.show();
            getBindingNumber();
        }

    }

    /**
     * Row 0 is the call-center slot. Example: callCenter null and family [a, b] gives ["", a, b];
     * callCenter "c" and no family gives ["c"]; both null or empty gives an empty list. The
     * listeners are set again on each call because they capture this new list, which
     * deleteBindingNumber uses to rebuild the request.
     */
    private void initView(String callCenter, final List<String> familyCallList) {
        // First entry is always the call center slot, followed by the family numbers
        final List<String> numberList = new ArrayList<>();
        if (callCenter != null) {
            numberList.add(callCenter);
        } else if (familyCallList != null && familyCallList.size() > 0) {
            numberList.add("");
        }
        if (familyCallList != null && familyCallList.size() > 0) {
            numberList.addAll(familyCallList);
        }
        // The adapter is created once; later replies go through its notifyDataSetChanged overload
        // with the new list.
        if (adapter == null) {
            adapter = new BindNumberAdapter(this, numberList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(numberList);
        }
        adapter.setOnDeleteClickListener(new BindNumberAdapter.OndeleteClickListener() {
            @Override
            public void onClick(int pos, Object object) {
                deleteBindingNumber(pos, numberList, pos == 0);
            }
        });
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int pos, Object object) {
                showDialog(false, pos, pos == 0);
            }
        });

        // When the adapter reports position 0, the switcher shows its second child and the add
        // view is hidden; otherwise the first child is shown.
        adapter.setContentObserver(new BaseRecyclerAdapter.ContentObserVer() {
            @Override
            public void notify(int pos, Object object) {
                if (pos == 0) {
                    viewSwitcher.setDisplayedChild(1);
                    add.setVisibility(View.GONE);
                } else {
                    viewSwitcher.setDisplayedChild(0);
                    // The size includes the call-center slot, so adding stays possible up to three
                    // family numbers: [c, a, b] (size 3) shows the add view, [c, a, b, d] hides
                    // it.
                    if (numberList.size() < 4) {
                        add.setVisibility(View.VISIBLE);
                    } else {
                        add.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo responseInfo) {
        // Any non-zero code, for any command, ends the loading state and shows the server's error
        // text.
        if (responseInfo.getCode() == 0) {
            if (CMD_GET_BIND_NUMBER.equals(responseInfo.getCmd()) || CMD_GET2.equals(responseInfo.getCmd())) {
                loading.dismiss();
                AlarmPhone alarmPhone = new AlarmPhone();
                alarmPhone.setCallCenter(responseInfo.getCallCenter());
                alarmPhone.setFamilyCallList(responseInfo.getFamilyCallList());
                readerInfo.setAlarmPhone(alarmPhone);
                initView(responseInfo.getCallCenter(), responseInfo.getFamilyCallList());
            } else if (CMD_UPDATE.equals(responseInfo.getCmd())) {
                // The loading indicator from update stays up here; it is dismissed when this
                // refetch answers.
                getBindingNumber();
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }

    }


    /**
     * familyCallList is the full displayed list with the call-center entry at index 0, not just
     * family numbers. Example: [c, a, b] with pos 1 sends call center c and family [b]; pos 0 with
     * deleteCallCard sends call center "" and family [a, b]. For an empty list no call center is
     * set.
     */
    public void deleteBindingNumber(int pos, List<String> familyCallList, boolean deleteCallCard) {
        loading.show();
        AlarmPhone alarmPhone = new AlarmPhone();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < familyCallList.size(); i++) {
            if (i == 0) {
                if (deleteCallCard) {
                    alarmPhone.setCallCenter("");
                } else {
                    alarmPhone.setCallCenter(familyCallList.get(i));
                }
            } else if (pos != i) {
                numbers.add(familyCallList.get(i));
            }
        }
        alarmPhone.setReaderIdList(readerNos);
        alarmPhone.setFamilyCallList(numbers);
        HwProtocol.getInstance(this).updateBindingNumber(alarmPhone, CMD_UPDATE);
    }

    public void getBindingNumber() {
        if (readerNos != null && readerNos.size() > 0) {
            // Only the first reader's numbers are fetched and shown, although updates are sent for
            // all readers.
            HwProtocol.getInstance(this).getBindingNumber(readerNos.get(0), CMD_GET_BIND_NUMBER, CMD_GET2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // pos -100 matches no row index, so no edit branch applies; the entry becomes the
                // call center when there are no rows yet, otherwise it is appended as a family
                // number.
                showDialog(true, -100, adapter == null || adapter.getItemCount() == 0);
                break;
            case R.id.tv_add_linkman:
                showDialog(true, -100, adapter == null || adapter.getItemCount() == 0);
                break;
        }
    }

    private void showDialog(final boolean isAdd, final int pos, final boolean isCallCenter) {
        // The dialog view is inflated once and reused, so the cancel listener is set only here.
        if (dialogBuilder == null) {
            dialogView = View.inflate(this, R.layout.item_number, null);
            dialogBuilder = new DialogBuilder(this).replaceView(dialogView);
            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBuilder.dismiss();
                }
            });
        }
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(isCallCenter ? R.string.binding_number_call_center : R.string.binding_number_set);
        // The confirm listener is replaced on every call so it captures this call's isAdd, pos and
        // isCallCenter.
        dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText textInput = (EditText) dialogView.findViewById(R.id.input);
                String input = textInput.getText().toString().trim();
                // Adding always needs a number; editing row 0 accepts an empty input, which clears
                // the call center, while editing any other row needs a number.
                if (isAdd) {
                    if (TextUtils.isEmpty(input)) {
                        Toast(R.string.input_phone_number);
                        return;
                    }
                } else if (pos != 0 && TextUtils.isEmpty(input)) {
                    Toast(R.string.input_phone_number);
                    return;
                }
                update(input, isAdd, pos, isCallCenter);
                textInput.setText("");
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.show(0.875, Gravity.CENTER);
    }

    /**
     * Starts from the cached AlarmPhone and changes one part: isCallCenter replaces only the call
     * center; otherwise the call center is kept and the family list is rebuilt.
     */
    public void update(String number, boolean add, int pos, boolean isCallCenter) {
        AlarmPhone alarmPhone = new AlarmPhone();
        // Creates an empty cache so the getters below have an object to read when no fetch has
        // answered yet.
        if (readerInfo.getAlarmPhone() == null) {
            readerInfo.setAlarmPhone(new AlarmPhone());
        }
        alarmPhone.setReaderIdList(readerNos);
        if (isCallCenter) {
            alarmPhone.setCallCenter(number);
            alarmPhone.setFamilyCallList(readerInfo.getAlarmPhone().getFamilyCallList());
        } else {
            alarmPhone.setCallCenter(readerInfo.getAlarmPhone().getCallCenter());
            List<String> familyCallList = readerInfo.getAlarmPhone().getFamilyCallList();
            List<String> numbers = new ArrayList<>();
            // With no cached family numbers the new number becomes the only entry, whether adding
            // or editing.
            if (familyCallList == null || familyCallList.size() == 0) {
                numbers.add(number);
            } else {
                for (int i = 0; i < familyCallList.size(); i++) {
                    // The add branch copies the whole list and appends once, then breaks, so it
                    // does not depend on the loop index. Example: family [a, b] plus x gives [a,
                    // b, x].
                    if (add) {
                        numbers.addAll(familyCallList);
                        numbers.add(number);
                        break;
                    } else {
                        // pos counts the call center entry, family numbers start at 1
                        if (i == pos - 1) {
                            // Example: family [a, b] with pos 2 replaces b, giving [a, x].
                            numbers.add(number);
                        } else {
                            numbers.add(familyCallList.get(i));
                        }
                    }
                }
            }
            alarmPhone.setFamilyCallList(numbers);
        }
        // Nothing local changes here; the displayed list updates only after the update succeeds
        // and the refetch in onMessage answers.
        loading.show();
        HwProtocol.getInstance(this).updateBindingNumber(alarmPhone, CMD_UPDATE);
    }

    /**
     * Matches a run of 11 digits, or a whole string of 7 or 8 digits, optionally preceded by a 3
     * or 4 digit prefix and a hyphen and optionally followed by a hyphen and 1 to 4 more digits,
     * as in 010-12345678-123.
     */
    String ruler = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
}
