/*
 * Stores word sequences as a tree of nested elements in an XML file under external storage. Call
 * initXML first so the file exists; if it is missing, it is created with an empty Input root.
 * writeToXml then splits the input on whitespace, parses the file into doc and hands the words to
 * the recursive write method. write follows existing elements whose word attribute matches the
 * next word and creates elements for the rest. The doc, stInputArray and iInputArrayLength fields
 * are shared state that writeToXml sets and write reads.
 */
package com.quavatia.cubelauncher.projectml;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XMLUtils {

    String root;
    String filePath;

    /**
     * These hold the current input and the parsed document; writeToXml sets them, so write works
     * only after it.
     */
    int iInputArrayLength = 0;

    String[] stInputArray = null;
    Document doc = null;

    public XMLUtils(String filePath) {
        root = Environment.getExternalStorageDirectory().toString();
        this.filePath = filePath;
    }


    public boolean initXML(){
        // Because of the short-circuit, createFile runs only when the file is missing, and false
        // means the file was missing and could not be written.
        return hasFile(root +"/"+filePath) || createFile();
    }

    /**
     * The index is the position of the next word to place under node, and recursion stops when it
     * reaches the word count. Example: the file holds Input > turn and the input is "turn off".
     * Index 0 matches turn and descends into it. turn has no children, so off is created under it
     * and saved. Index 2 then ends the recursion.
     */
    public void write(Node node, int iInputArrayIndex){
        if(iInputArrayIndex < iInputArrayLength){
            NodeList nl = node.getChildNodes();
            int iNodeListLength = nl.getLength();
            // A node with no children at all cannot match, so the word is added directly as a new
            // child.
            if(iNodeListLength == 0){
                // The word itself becomes the tag name, so a word that is not a legal XML name
                // makes createElement throw. writeToXml catches this, and elements saved before
                // the throw stay in the file.
                Node newNode = doc.createElement(stInputArray[iInputArrayIndex]);
                Element newElement = (Element) newNode;

                //add a attribute to the element
                newElement.setAttribute("word", stInputArray[iInputArrayIndex]);

                if(node!=null && newNode != null){
                    node.appendChild(newNode);
                    // The whole document is serialized and the file overwritten after every
                    // appended element, not once at the end.
                    writeToFileOutputStream(documentToString(doc));
                }

                iInputArrayIndex++;
                write(newNode, iInputArrayIndex);

                return;
            }
            boolean hasEqualElement = false;
            boolean hasBreaked = false;
            for(int i = 0; i < iNodeListLength; i++){
                Node item = nl.item(i);
                // Text nodes, such as indentation whitespace, count in getLength but are skipped
                // here, so a node holding only text falls through to the creation step below.
                if(item.getNodeType() == Node.ELEMENT_NODE){
                    Element el = (Element) item;

                    // Children are matched by their word attribute, not their tag name, and only
                    // the first matching child is followed.
                    if(el.getAttribute("word").equals(stInputArray[iInputArrayIndex])){
                        iInputArrayIndex++;
                        write(el, iInputArrayIndex);

                        hasEqualElement =  true;
                        hasBreaked = true;
                        break;
                    }
                    hasEqualElement = false;
                }
            }

            // Both flags are set together on a match, so this branch runs exactly when no element
            // child matched.
            if(!hasEqualElement && !hasBreaked){
                Node newNode = doc.createElement(stInputArray[iInputArrayIndex]);
                Element newElement = (Element) newNode;

                //add a attribute to the element
                newElement.setAttribute("word", stInputArray[iInputArrayIndex]);

                // add it to the current node
                node.appendChild(newNode);
                writeToFileOutputStream(documentToString(doc));

                iInputArrayIndex++;
                write(newNode, iInputArrayIndex);
            }
        }
    }

    public void writeToXml(String stInput, Context c){

        // Words are split on runs of whitespace, so "turn on light" gives three words.
        stInputArray = Utils.separateString(stInput, "\\s+");
        iInputArrayLength = stInputArray.length;

        try
        {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            domFactory.setIgnoringComments(true);
            domFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = domFactory.newDocumentBuilder();

            // The file is parsed on every call, so doc reflects everything earlier writes saved.
            doc = builder.parse(new File(root + "/" + filePath).toURI().toString());
            write(doc.getDocumentElement(), 0);
        }
        catch(Exception ex)
        {
            ex.getLocalizedMessage();
            // Any failure from parsing or from write is shown as a toast; Utils posts it to the
            // main looper, so this works from a background thread.
            Utils.showToast(c, ex.toString());
        }
    }

    /**
     * Searches depth-first: each element child is checked, then searched inside before the next
     * sibling is tried. It returns the first match or null, and the start node itself is never
     * checked.
     */
    public Element getNodeWithAttribute(Node root, String attrName, String attrValue){
        NodeList nl = root.getChildNodes();
        for (int i=0; i<nl.getLength(); ++i) {
            Node n = nl.item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                if (e.getAttribute(attrName).equals(attrValue)) {
                    return e;
                }
                e = getNodeWithAttribute(n, attrName, attrValue);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Failures are swallowed, and whatever the writer holds is returned, possibly an empty string.
     */
    public String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (Exception e) {

        }
        return sw.toString();
    }

    /**
     * Returns null if the transformer fails, in which case writeToFileOutputStream writes nothing
     * and returns false.
     */
    public String documentToString(Document doc){
        TransformerFactory transfac = TransformerFactory.newInstance();
        try {
            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            trans.transform(source, result);
            return sw.toString();

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception from the File calls is treated as the file being absent.
     */
    public boolean hasFile(String stPath){
        boolean hasFile = false;
        try{
            File myFile = new File(stPath);
            hasFile = myFile.exists();
        }catch (Exception ex){
        }
        return hasFile;
    }

    /**
     * Builds a document with an XML declaration and an empty Input root whose word attribute is
     * Input. write never compares the root's own word, only its children's. Returns null if
     * serialization fails.
     */
    public String getInitCode(){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String stOutput = null;
        try {
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Input");
            serializer.attribute("", "word", "Input");
            serializer.endTag("", "Input");
            serializer.endDocument();
            stOutput = writer.toString();
        }catch (Exception ex){

        }
        return stOutput;
    }

    public boolean writeToFileOutputStream(String stOutput){
        boolean result = false;
        if(stOutput != null){
            // The two-argument File constructor resolves the leading slash under root, which gives
            // the same path as getPath.
            File file = new File(root, "/"+ filePath) ;
            FileOutputStream fos;
            try {
                // Opening a FileOutputStream this way truncates the file, so each call replaces
                // all of its content.
                fos = new FileOutputStream(file);
                try{
                    FileWriter fw = new FileWriter(fos.getFD());
                    fw.write(stOutput);
                    fw.flush();
                }
                catch(Exception e){
                    // A failed write leaves the file cut short, so it is not reported as written.
                    return false;
                }
                    finally {
                    // The finally block also runs after the early return above, so the descriptor
                    // is synced and closed on both paths. An IOException from these calls goes to
                    // the outer catch and the method returns false.
                    fos.getFD().sync();
                    fos.close();
                }
                result = true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  result;
    }

    public boolean createFile(){
        // If the init string is null, writeToFileOutputStream returns false without touching the
        // file.
        String stOutput = getInitCode();
        return writeToFileOutputStream(stOutput);
    }

    public String getPath(){
        return root + "/" + filePath;
    }

    /**
     * Only the storage root is replaced; filePath stays the same, so getPath becomes stPath + "/"
     * + filePath.
     */
    public void setPath(String stPath){
        root = stPath;
    }



}
