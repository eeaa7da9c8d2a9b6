/*
 * Inflates every layout file under src/main/res/layout with the app theme and checks it against
 * its own XML. Each file is parsed with the DOM parser to collect the root and every descendant.
 * viewClass resolves each tag to a class, and a layout is inflated through the R.layout field
 * named after its file only when every tag resolves. Every element that carries android:id must
 * then be found in the inflated tree and be an instance of its tag's class.
 */
package com.fenvovel.lanzoom;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout under res/layout inflates, and each view it names by android:id is found, of the
 * class its tag names. Layouts naming a view class that is not in the build yet are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void layoutsInflateWithTheirViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        int checked = 0;
        // The path is relative to the working directory the tests run in, and listFiles returns
        // the files in no set order.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            // getElementsByTagName("*") returns only descendants, in document order, so the root
            // was added separately just above.
            NodeList all = root.getElementsByTagName("*");
            List<Element> views = new ArrayList<>();
            views.add(root);
            boolean loads = true;
            for (int i = 0; i < all.getLength(); i++) {
                views.add((Element) all.item(i));
            }
            for (Element e : views) {
                // A single tag that resolves to no class, such as include, excludes the whole
                // layout before it is inflated.
                loads &= viewClass(e.getTagName()) != null;
            }
            if (!loads) {
                continue;
            }
            String name = file.getName().replace(".xml", "");
            int layout = R.layout.class.getField(name).getInt(null);
            // A merge root has no view of its own, so it is inflated into a throwaway FrameLayout
            // with attach true; the call then returns that FrameLayout, which is what gets
            // searched.
            View view = root.getTagName().equals("merge")
                    ? inflater.inflate(layout, new FrameLayout(inflater.getContext()), true)
                    : inflater.inflate(layout, null);
            for (Element e : views) {
                String id = e.getAttribute("android:id");
                if (id.isEmpty()) {
                    continue;
                }
                // substring(5) drops the five-character "@+id/" prefix, e.g. "@+id/title" becomes
                // "title", and the R.id field of that name gives the id to look up.
                View found = view.findViewById(R.id.class.getField(id.substring(5)).getInt(null));
                assertNotNull(name + ": " + id, found);
                assertTrue(name + ": " + id + " is " + found.getClass().getName(),
                        viewClass(e.getTagName()).isInstance(found));
            }
            checked++;
        }
        assertEquals("layouts checked", files.length, checked);
    }

    private static Class<?> viewClass(String tag) {
        // Tags containing a dot are taken as full class names. Plain tags are tried in
        // android.widget, android.view and android.webkit in that order, e.g. TextView resolves to
        // android.widget.TextView.
        String[] names = tag.contains(".") ? new String[]{tag}
                : new String[]{"android.widget." + tag, "android.view." + tag, "android.webkit." + tag};
        for (String n : names) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException | LinkageError e) {
                // not in the build yet
            }
        }
        // merge maps to Object, so it counts as loadable and passes any instance check; any other
        // tag that resolves to no class gives null.
        return tag.equals("merge") ? Object.class : null;
    }
}
