// Stand-in for Umeng share (com.umeng.socialize.shareboard.SnsPlatform): a button of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
