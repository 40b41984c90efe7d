// Stand-in for the Umeng social SDK (com.umeng.socialize), not served by Maven Central: one entry
// of the share board; mShowWord is its label (for an added button, the show word given to
// ShareAction.addButton).
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;

    public SnsPlatform(String showWord) {
        this.mShowWord = showWord;
    }
}
