package com.miveren.cnpchr.fragment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.storage.db.entity.RecentMessage;

import java.util.List;

/**
 * Recent conversations of the signed-in user. The live data is shared by every instance, so each
 * new instance's query reaches the list on screen.
 */
public class ChatListFragmentViewModel extends AndroidViewModel {
    private static final MutableLiveData<List<RecentMessage>> RECENT_MESSAGES = new MutableLiveData<>();

    public ChatListFragmentViewModel(@NonNull Application application) {
        super(application);
        RECENT_MESSAGES.setValue(query());
    }

    public MutableLiveData<List<RecentMessage>> getMutableLiveData() {
        return RECENT_MESSAGES;
    }

    private List<RecentMessage> query() {
        RuixinInstance instance = RuixinInstance.getInstance();
        return instance.getChatManager().queryRecentMessages(instance.getRuixinAccountManager().userId());
    }
}
