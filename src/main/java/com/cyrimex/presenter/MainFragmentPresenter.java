/*
 * Passes main-screen list requests to FirstPageDataNet, which reports to the IView_MainFragment
 * given here.
 */
package com.cyrimex.presenter;

import com.cyrimex.data.model.PersonFilterModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.FirstPageDataNet;

import java.io.StringReader;
import java.util.List;

public class MainFragmentPresenter {
    IView_MainFragment view;

    public MainFragmentPresenter(IView_MainFragment viewA) {
        view = viewA;
    }

    public void getTourGuideList(int pageIndex, int pageSize, PersonFilterModel filterModel){
        // A new net object is made for each call and given the same view, so results go straight
        // to it.
        FirstPageDataNet net = new FirstPageDataNet(view);
        net.get(filterModel,pageIndex,pageSize);
    }


    public static String decode(String param) {

        StringReader reader = new StringReader(param);
        String deData = null;
        try {
            // The buffer holds the whole string, so one read copies every character and the result
            // equals param; empty input gives an empty string.
            char[] temp = new char[param.length()];
            reader.read(temp);
            deData = new String(temp);

        } catch (Exception e) {

        }
        return deData;

    }

    public interface IView_MainFragment {

        void refreshData(List<UserModel> list);

        void loadMoreItem(List<UserModel> list);

        void error(String msg);
    }

}
