/*
 * Turns a camera's parsed XML directory listing into FileNode objects and appends them to the
 * caller's list. The root tag is checked first, then each file's child elements are read through
 * text.
 */
package com.lanbetro.tv.Carcam.common.bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.List;

/**
 * Reads the camera's reply to Config.cgi?action=dir: &lt;Normal&gt;&lt;file&gt;&lt;name/&gt;&lt;time/&gt;
 * &lt;sec/&gt;&lt;resolution/&gt;&lt;/file&gt;...&lt;/Normal&gt;, its root named after the listed category.
 */
public class FileBrowserModel {

    /**
     * Thrown when the document is not the listing asked for, or when a file entry has no name.
     */
    public static class ModelException extends Exception {
        public ModelException(String message) {
            super(message);
        }
    }

    /** Adds the listing's files to out and returns how many there were. */
    public static int parseDirectoryModel(Document doc, String property, List<FileNode> out) throws ModelException {
        Element root = doc.getDocumentElement();
        // property must match the root tag exactly, such as "Normal", so a listing of another
        // category is refused.
        if (root == null || !root.getTagName().equals(property)) {
            throw new ModelException("not a listing of " + property);
        }
        // This searches all descendants in document order, not just the root's direct children.
        NodeList files = root.getElementsByTagName("file");
        for (int i = 0; i < files.getLength(); i++) {
            Element file = (Element) files.item(i);
            FileNode node = new FileNode();
            node.mName = text(file, "name");
            node.mTime = text(file, "time");
            node.mSec = text(file, "sec");
            node.mResolution = text(file, "resolution");
            // Entries added before a nameless one stay in out, so after this throws, out may hold
            // part of the listing.
            if (node.mName == null) {
                throw new ModelException("a file without a name");
            }
            out.add(node);
        }
        return files.getLength();
    }

    private static String text(Element file, String tag) {
        NodeList list = file.getElementsByTagName(tag);
        // A missing tag gives null and an empty one gives "". Only the first match is read, with
        // its whitespace trimmed.
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
