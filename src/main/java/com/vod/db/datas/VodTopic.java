/*
 * A topic id paired with its name, both set once in the constructor and read through getters.
 */
package com.vod.db.datas;

public class VodTopic {
    private String topicId;
    private String name;

    public VodTopic(String topicId, String name) {
        this.topicId = topicId;
        this.name = name;
    }

    public String getTopicId() { return topicId; }
    public String getName() { return name; }
}
