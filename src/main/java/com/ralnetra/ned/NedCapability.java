package com.ralnetra.ned;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfList;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a YANG capability.
 *
 * Each ned capability describe a YANG module including the
 * deviations and additional features of the module.
 */
public class NedCapability {
    /**
     * Each empty-string field is encoded as "undefined" or nil by encode(), so empty means "not
     * set", not an empty value.
     */
    private String name;
    private String uri;
    private String module;
    private List<String> features;
    private String revision;
    private List<String> deviations;

    /**
     * Ned capability constructor without any features or deviations.
     * @param uri ... (must be set)
     * @param module ... (use an empty string when N/A)
     */
    public NedCapability(String uri, String module) {
        // Empty name and revision and empty lists stand for "not applicable" and encode as
        // undefined atoms and empty lists.
        this("", uri, module, new ArrayList<String>(), "",
                new ArrayList<String>());
    }

    /**
     * Ned capability constructor.
     * @param name ... (use an empty string when N/A)
     * @param uri ... (must be set)
     * @param module ... (use an empty string when N/A)
     * @param features ... (ignored, no features are set)
     * @param revision ... (use an empty string when N/A)
     * @param deviations ... (ignored, no deviations are set)
     */
    @Deprecated
    public NedCapability(String name, String uri, String module,
            String features, String revision, String deviations) {
        // The String features and deviations arguments are ignored; both lists always start empty.
        this.name=name;
        this.uri=uri;
        this.module=module;
        this.features=new ArrayList<String>();
        this.revision=revision;
        this.deviations=new ArrayList<String>();
    }

    /**
     * Ned capability constructor.
     * @param name ... (use an empty string when N/A)
     * @param uri ... (must be set)
     * @param module ... (use an empty string when N/A)
     * @param features ... (use an empty list when N/A)
     * @param revision ... (use an empty string when N/A)
     * @param deviations ... (use an empty list when N/A)
     */
    public NedCapability(String name, String uri, String module,
                         List<String> features, String revision,
                         List<String> deviations) {
        this.name=name;
        this.uri=uri;
        this.module=module;
        // The caller's lists are stored as passed, so later changes to them show up in encode()
        // and in the getters.
        this.features=features;
        this.revision=revision;
        this.deviations=deviations;
    }

    /**
     * Ned capability constructor with an empty name.
     * @param uri ... (must be set)
     * @param module ... (use an empty string when N/A)
     * @param features ... (ignored, no features are set)
     * @param revision ... (use an empty string when N/A)
     * @param deviations ... (ignored, no deviations are set)
     */
    @Deprecated
    public NedCapability(String uri, String module, String features,
            String revision, String deviations) {
        this.name="";
        this.uri=uri;
        this.module=module;
        this.features=new ArrayList<String>();
        this.revision=revision;
        this.deviations=new ArrayList<String>();
    }

    /**
     * Ned capability constructor with an empty name.
     * @param uri ... (must be set)
     * @param module ... (use an empty string when N/A)
     * @param features ... (use an empty list when N/A)
     * @param revision ... (use an empty string when N/A)
     * @param deviations ... (use an empty list when N/A)
     */
    public NedCapability(String uri, String module, List<String> features,
                         String revision, List<String> deviations) {
        this.name="";
        this.uri=uri;
        this.module=module;
        this.features=features;
        this.revision=revision;
        this.deviations=deviations;
    }

    /**
     * The empty module is encoded as an empty list (nil), not as an atom with no text.
     */
    private ConfEObject atomOrNil(String s) {
        // A null string throws NullPointerException here; callers must pass "" instead of null.
        if (s.length()==0)
            return new ConfEList();
      
        return new ConfEAtom(s);
    }

    /**
     * Empty strings become the atom undefined, others a binary of the string's bytes in the
     * platform default charset.
     */
    private ConfEObject binaryOrUndefined(String s) {
        if (s.length()==0)
            return new ConfEAtom("undefined");
        return new ConfEBinary(s.getBytes());
    }

    /**
     * Convert the NedCapability object to ConfEObject
     * @return ConfEObject
     */
    public ConfEObject encode() {
        ArrayList<ConfBuf> featureBufs = new ArrayList<ConfBuf>();
        ArrayList<ConfBuf> deviationBufs = new ArrayList<ConfBuf>();

        // A null list is encoded the same way as an empty one.
        if (this.features!=null)
            for(String o: this.features) {
                featureBufs.add(new ConfBuf(o));
            }

        if (this.deviations!=null)
            for(String o: this.deviations) {
                deviationBufs.add(new ConfBuf(o));
            }

        // The field order of this tuple is the wire format read by the receiving side; the fourth
        // slot is always undefined. Do not reorder or add fields.
        ConfETuple t = new ConfETuple(new ConfEObject[]{
                new ConfEAtom("yang_capa"),
                binaryOrUndefined(this.name),
                binaryOrUndefined(this.uri),
                new ConfEAtom("undefined"),
                atomOrNil(this.module),
                new ConfList(featureBufs.toArray(new ConfBuf[0])).encode(),
                binaryOrUndefined(this.revision),
                new ConfList(deviationBufs.toArray(new ConfBuf[0])).encode()
        });
        return t;
    }

    /**
     * Get name of the ned capability
     * @return name of the capability
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get namespace of the ned capability
     * @return namespace of the capability
     */
    public String getURI() {
        return this.uri;
    }

    /**
     * Get YANG module name of the ned capability
     * @return module name of the capability
     */
    public String getModule() {
        return this.module;
    }
    /**
     * Get additional features for this ned capability
     * @return List of features that are added to this ned capability
     */
    public List<String> getFeatures() {
        return this.features;
    }

    /**
     * Get version or revision of the ned capability
     * @return revision of the capability
     */
    public String getRevision() {
        return this.revision;
    }

    /**
     * Get the deviations of the ned capability
     * @return List of deviation for this module
     */
    public List<String> getDeviations() {
        return this.deviations;
    }

    /**
     * Get Erlang encoded and printable string
     * @return printable string
     */
    @Override
    public String toString() {
        // Encodes again on each call, so the printable form always reflects the current fields.
        return encode().toString();
    }
}
