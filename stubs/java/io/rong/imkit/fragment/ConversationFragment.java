// Stand-in for the Rong IMKit conversation screen (not served by any registry): a support-library
// fragment that reads its conversation (type and targetId) from the activity's rong:// URI, as the
// kit does, and shows the partner and the messages typed in during this run. There is no IM server:
// nothing arrives from the partner.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class ConversationFragment extends Fragment implements RongUserInfoManager.Listener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private TextView partnerView;
    private TextView emptyView;
    private ListView messageList;
    private EditText editText;
    private ArrayAdapter<Message> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));

        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        partnerView = view.findViewById(R.id.rc_partner);
        emptyView = view.findViewById(R.id.rc_empty);
        messageList = view.findViewById(R.id.rc_message_list);
        editText = view.findViewById(R.id.rc_edit_text);
        adapter = new ArrayAdapter<Message>(getContext(), R.layout.rc_item_message, R.id.rc_message_text) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Message message = getItem(position);
                boolean mine = message.getSenderUserId() == null
                        || message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
                row.setGravity(mine ? Gravity.END : Gravity.START);
                row.setText(message.getContent());
                return row;
            }
        };
        adapter.addAll(RongIMClient.getInstance().getMessages(conversationType, targetId));
        messageList.setAdapter(adapter);
        view.findViewById(R.id.rc_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        showPartner(RongUserInfoManager.getInstance().getUserInfo(targetId));
        showEmpty();
        return view;
    }

    private void send() {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only plain text can be sent here, and the message joins the list at once with no sending
        // or failed state; the real kit sends it to the IM server and shows whether it got
        // through.
        adapter.add(RongIMClient.getInstance().sendTextMessage(conversationType, targetId, text));
        editText.setText("");
        messageList.setSelection(adapter.getCount() - 1);
        showEmpty();
    }

    private void showEmpty() {
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showPartner(UserInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            partnerView.setText(info.getName());
        } else {
            partnerView.setText(TextUtils.isEmpty(title) ? targetId : title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        RongUserInfoManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        RongUserInfoManager.getInstance().removeListener(this);
        super.onStop();
    }

    /** The partner's name arrives later when the app's provider fetched it. */
    @Override
    public void onUserInfoUpdated(final UserInfo userInfo) {
        if (targetId != null && targetId.equals(userInfo.getUserId()) && partnerView != null) {
            partnerView.post(new Runnable() {
                @Override
                public void run() {
                    showPartner(userInfo);
                }
            });
        }
    }
}
