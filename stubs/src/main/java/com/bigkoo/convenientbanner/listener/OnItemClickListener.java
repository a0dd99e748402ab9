// Stand-in for the ConvenientBanner 2.0 library (not served here): a click on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
