// Stand-in for the Kakao SDK's ButtonObject (message template button): only the members this app calls.
package com.kakao.message.template;

public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public LinkObject getLink() {
        return link;
    }
}
