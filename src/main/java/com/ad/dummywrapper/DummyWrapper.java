package com.ad.dummywrapper;

import com.ad.wrapper.Wrapper;

/**
 * A wrapper module that does nothing: it receives the keys and the lifecycle like any other.
 */
public class DummyWrapper extends Wrapper {
}
