// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// A bug report: its title and description are posted first, then its attachments are uploaded one by one.
package com.instabug.library.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Issue {
    private final String title;
    private final String description;
    private final List<Attachment> attachments;

    public Issue(String title, String description, List<Attachment> attachments) {
        this.title = title;
        this.description = description;
        this.attachments = attachments;
    }

    public Map<String, Object> getRequestParameters() {
        Map<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("title", title);
        parameters.put("description", description);
        return parameters;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
