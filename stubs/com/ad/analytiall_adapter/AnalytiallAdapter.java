// Stand-in for the adapter of the Analytiall analytics service, which can't be had: a wrapper
// module that takes part in the lifecycle and does nothing.
package com.ad.analytiall_adapter;

import com.ad.wrapper.Wrapper;

public class AnalytiallAdapter extends Wrapper {
}
