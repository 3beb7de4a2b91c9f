/*
 * Manages the user's contact persons: add, delete by uid, update and list, each through a new
 * network object bound to the caller's view. The presenter itself holds no state.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.data.net.User_AddLinkmanNet;
import com.cyrimex.data.net.User_LinkmanDelNet;
import com.cyrimex.data.net.User_LinkmanGetNet;
import com.cyrimex.data.net.User_linkmanUpdate;

import java.util.List;

public class User_LinkmanPresenter {

    public User_LinkmanPresenter() {

    }

    /**
     * Add reports through IViewBase<Object>, while delete and update use IViewBase<String>.
     */
    public void addLinkMan(IViewBase<Object> view, String user_token, ContactPersonModel personModel) {
        User_AddLinkmanNet net = new User_AddLinkmanNet(view);
        net.beginRequest(user_token, personModel);
    }

    public void deleteLinkMan(IViewBase<String> view, String user_token, String uid) {
        User_LinkmanDelNet net = new User_LinkmanDelNet(view);
        net.beginRequest(user_token, uid);
    }

    /**
     * User_linkmanUpdate checks connectivity first. It reports success with the server's msg
     * string, and failure with a localized or server message.
     */
    public void updateLinkman(IViewBase<String> view, String user_token, ContactPersonModel model) {
        User_linkmanUpdate net = new User_linkmanUpdate(view);
        net.beginRequest(user_token, model);
    }

    public void getLinkMans(IViewBase<List<ContactPersonModel>> view, String user_token) {
        User_LinkmanGetNet net = new User_LinkmanGetNet(view);
        net.beginRequest(user_token);
    }
}
