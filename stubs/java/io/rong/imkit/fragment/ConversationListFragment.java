// Stand-in for the Rong IMKit conversation list (not served by any registry): a support-library
// fragment listing this run's conversations of the types its rong:// URI names (from setUri, else
// from the activity's URI), as the kit does; a tap opens the conversation through its rong:// URI.
// There is no IM server: only conversations begun on this device are listed.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements RongUserInfoManager.Listener {
    private Uri uri;
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<Conversation> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (uri == null) {
            uri = getActivity().getIntent().getData();
        }
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        listView = view.findViewById(R.id.rc_list);
        emptyView = view.findViewById(R.id.rc_empty);
        adapter = new ArrayAdapter<Conversation>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(nameOf(c.getTargetId()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(c.getLatestMessage());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(adapter.getItem(position));
            }
        });
        return view;
    }

    private static String nameOf(String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userId;
    }

    private void open(Conversation c) {
        Uri conversation = Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(c.getConversationType().getName())
                .appendQueryParameter("targetId", c.getTargetId())
                .appendQueryParameter("title", nameOf(c.getTargetId()))
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, conversation));
    }

    private void reload() {
        adapter.clear();
        adapter.addAll(RongIMClient.getInstance().getConversationList(types));
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        RongUserInfoManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read again only when the fragment resumes; the real kit also updates a list
        // on screen as messages arrive or conversations change.
        reload();
    }

    @Override
    public void onStop() {
        RongUserInfoManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void onUserInfoUpdated(UserInfo userInfo) {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
