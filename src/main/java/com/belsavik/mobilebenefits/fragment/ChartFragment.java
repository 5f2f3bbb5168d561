/*
 * Displays a Chart's HTML template in a WebView. getInstance puts the chart into the fragment
 * arguments as a Serializable. onCreateView reads it back, points the two script references at
 * bundled assets, turns on JavaScript, and loads the HTML against the asset folder.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.chart.Chart;

public class ChartFragment extends BaseFragment {

    /**
     * The same key is used to write the chart in getInstance and to read it in onCreateView.
     */
    private static final String ARG_CHART = "ARG_CHART";
    private Chart chart;

    /* Creates the fragment with the chart stored in its arguments */
    public static ChartFragment getInstance(Chart chart) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHART, chart);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chart, container, false);

        // This relies on the fragment having been created through getInstance. Without arguments,
        // or with a null chart, the next lines throw a NullPointerException.
        chart = (Chart) getArguments().getSerializable(ARG_CHART);

        String html = chart.htmlTemplate;
        html = html.replace("highcharts.js", "file:///android_asset/highcharts.js");
        html = html.replace("jquery.min.js", "file:///android_asset/jquery.min.js");

        WebView webView = view.findViewById(R.id.webview_chart);
        // The template's scripts can only run with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", null);

        return view;
    }

}
