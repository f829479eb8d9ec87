// Stand-in for the syndicate SDK: posted on EventBus after the content was shown.
package com.syndicate.sdk.sy.storage;

public class SyndicateRefresh {
}
