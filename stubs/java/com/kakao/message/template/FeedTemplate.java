// Stand-in for the Kakao SDK's FeedTemplate (message template, feed type): only the members this app calls.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedTemplate {
    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder builder) {
        content = builder.content;
        buttons = Collections.unmodifiableList(new ArrayList<ButtonObject>(builder.buttons));
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public ContentObject getContent() {
        return content;
    }

    public List<ButtonObject> getButtons() {
        return buttons;
    }

    /**
     * This builder has no setSocial, unlike Kakao's FeedTemplate.Builder, so only content and
     * buttons are kept.
     */
    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<ButtonObject>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
