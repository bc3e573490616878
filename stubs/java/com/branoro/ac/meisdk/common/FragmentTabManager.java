// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its FragmentTabManager.
// The app only keeps a reference to one in newversion.fragment.BaseFragment and calls no member.
package com.branoro.ac.meisdk.common;

public class FragmentTabManager {
}
