/*
 * Shows one tutorial page by loading the URL from the ARG_URL argument into the layout's WebView.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.velbemex.android.musicplayer.R;

/**
 * チュートリアルの1ページ。引数ARG_URLのページを表示する
 */
public class TutorialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle that holds an ARG_URL string.
        // Without a bundle, the getArguments call below throws.
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ((WebView) view.findViewById(R.id.web_view)).loadUrl(getArguments().getString("ARG_URL"));
        return view;
    }
}
