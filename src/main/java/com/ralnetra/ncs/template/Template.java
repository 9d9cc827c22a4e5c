package com.ralnetra.ncs.template;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.dp.services.ServiceContext;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuNode;

import java.io.IOException;
import java.util.Set;

/**
 *
 * The class Template represents an extended applying mechanism that can be used
 * instead of using Maapi.ncsApplyTemplate.
 *
 * Template: Application of config templates. Template is similar to the
 * ncsApplyTemplate maapi function. The template is applied by the apply
 * function. The apply function takes the following arguments:
 *
 * - RootPath - A path to that part of the configuration which is visible
 * to the template. ie the template will be executed as if that part of the
 * configuration was the top of the configuration.
 *
 * - Variables - Parameters sent to the template.
 */
public class Template {
    /**
     * Set once by setUp() and only after the template was found to exist, so an instance never
     * holds an unknown template name.
     */
    private String templateName;
    /** Maapi instance */
    Maapi maapi;

    /** maapi transaction handle, -1 when there is none */
    int tid;

    // true when created from a service context; passed on when the
    // template is applied.
    boolean createShared;

    /**
     * Get the list of templates.
     *
     * @param sctx
     *            ServiceContext.
     * @return Set of template names.
     * @throws ConfException
     */
    public static Set<String> getTemplates(ServiceContext sctx)
            throws ConfException {
        // Goes through the service node's NAVU context, so the listing uses the same MAAPI as the
        // service's transaction.
        return getTemplates(sctx.getServiceNode().context());
    }

    /**
     * Get the list of templates.
     *
     * @param nactx
     *            NavuContext.
     * @return Set of template names.
     * @throws ConfException
     */
    public static Set<String>getTemplates(NavuContext nactx)
        throws ConfException {
        return getTemplates(nactx.getMaapi());
    }

    /**
     * Get the list of templates.
     *
     * @param maapi
     *            MAAPI instance.
     * @return Set of template names.
     * @throws ConfException
     */
    public static Set<String>getTemplates(Maapi maapi)
        throws ConfException {
        // Both IOException and ConfException are rewrapped as a fresh ConfException carrying the
        // original as cause, so callers only ever handle ConfException.
        try {
            return maapi.ncsTemplates();
        } catch (IOException e) {
            throw new ConfException(e.getMessage(), e);
        } catch (ConfException e) {
            throw new ConfException(e.getMessage(), e);
        }
    }

    /**
     * Get variables belonging to the template.
     *
     * @return Array of template variables.
     * @throws ConfException which will be thrown if the reply from maapi
     *             contained an error message.
     */
    public String[] getVariables()
        throws ConfException {
        // Uses the MAAPI and name fixed at construction; no transaction handle is needed, so this
        // also works for instances built with only a Maapi.
        try {
            return maapi.ncsGetTemplateVariables(templateName);
        } catch (IOException e) {
            throw new ConfException(e.getMessage(), e);
        } catch (ConfException e) {
            throw new ConfException(e.getMessage(), e);
        }
    }


    /**
     * Verifies the existence of the provided template.
     *
     * @param sctx
     *            used to get to the transaction handle this MAAPI socket uses.
     * @param name
     *            name of the template.
     * @return Returns true if the template exist, else false.
     * @throws ConfException
     */
    public static boolean exists(ServiceContext sctx, String name)
        throws ConfException {
        // Fetches the whole template set on each call; code that checks many names should call
        // getTemplates once and test the set itself.
        Set<String> templates=getTemplates(sctx);
        return templates.contains(name);
    }

    /**
     * Verifies the existence of the provided template.
     *
     * @param nactx
     *            used to get to the transaction handle this MAAPI socket uses.
     * @param name
     *            name of the template.
     * @return Returns true if the template exist, else false.
     * @throws ConfException
     */
    public static boolean exists(NavuContext nactx, String name)
        throws ConfException {
        Set<String>templates=getTemplates(nactx);
        return templates.contains(name);
    }

    /**
     * Verifies the existence of the provided template.
     *
     * @param maapi
     *            MAAPI instance.
     * @param name
     *            name of the template.
     * @return Returns true if the template exist, else false.
     * @throws ConfException
     */
    public static boolean exists(Maapi maapi, String name)
        throws ConfException {
        // Every constructor ends up here through setUp(), so building a Template costs one
        // template listing round trip.
        Set<String>templates=getTemplates(maapi);
        return templates.contains(name);
    }

    /**
     * Create new Template instance.
     *
     * @param sctx
     *            ServiceContext.
     * @param name
     *            Template key name.
     * @throws ConfException
     *             - Error config request.
     */
    public Template(ServiceContext sctx, String name)
        throws ConfException {
        // Reuses the transaction of the service's NAVU context, so the template edits land in the
        // same transaction as the service code.
        NavuNode sn = sctx.getServiceNode();
        NavuContext nactx = sn.context();
        setUp(nactx.getMaapi(), nactx.getMaapiHandle(), name);
        // Set after setUp() so that a template that does not exist throws before any state is
        // changed; only this constructor turns createShared on.
        this.createShared = true;
    }

    /**
     * Create new Template instance.
     *
     * @param nactx
     *            Navu context.
     * @param name
     *            The name of the template.
     * @throws ConfException
     */
    public Template(NavuContext nactx, String name)
        throws ConfException {
        // The handle comes from the NAVU context, so apply(NavuNode, ...) writes into that
        // context's transaction.
        setUp(nactx.getMaapi(), nactx.getMaapiHandle(), name);
        this.createShared = false;
    }

    /**
     * Create new template object.
     *
     * @param maapi
     *            MAAPI instance.
     * @param name
     *            Template name.
     * @throws ConfException
     *             - Error config request.
     */
    public Template(Maapi maapi, String name) throws ConfException {
        // With -1 as the handle, apply(NavuNode, ...) always throws; use the apply overload that
        // takes an explicit Maapi and handle.
        setUp(maapi, -1, name);
        this.createShared = false;
    }


    /**
     * Check that the template exists and store the MAAPI instance,
     * transaction handle and name.
     */
    private void setUp(Maapi m, int th, String name)
        throws ConfException {
        // The name is stored first so the error message below can include it.
        this.templateName = name;
        // Existence is checked against the given MAAPI, not the one in this.maapi, since that
        // field is not assigned until the check passes.
        if (!exists(m, this.templateName))
            throw new ConfException("Template: " + this.templateName
                    + " does not exist");
        this.maapi = m;
        this.tid = th;
    }

    /**
     * Apply the template. Important: all leaf values that contains white space
     * must be quoted.
     *
     * @param nn
     *            - Node.
     * @param vars
     *            The variables that will be used to expand the template.
     * @throws ConfException
     *             - Error config request.
     */
    public void apply(NavuNode nn, TemplateVariables vars)
            throws ConfException {
        // The node's path becomes the root the template sees, so template paths resolve relative
        // to this node.
        ConfPath cp = nn.getConfPath();
        // Uses the handle stored at construction, which is -1 for the Maapi-only constructor and
        // is rejected in the overload below.
        apply(this.maapi, this.tid, cp, vars);
    }

    /**
     * Apply the template. Important: all leaf values that contains white space
     * must be quoted
     *
     * @param m
     *            MAAPI supporting the transaction.
     * @param th
     *            The transaction handle.
     * @param rth
     *            Root path.
     * @param vars
     *            The variables that will be used to expand the template.
     * @throws ConfException
     *             - Error config request.
     */
    public void apply(Maapi m, int th, ConfPath rth, TemplateVariables vars)
            throws ConfException {
        // -1 marks "no transaction", the value the Maapi-only constructor stores.
        if(th == -1)
            throw new ConfException("Template: no transaction handle");
        try {
            // createShared is passed through, so a Template made from a ServiceContext applies its
            // changes in shared-create mode.
            m.ncsApplyTemplate(th, this.templateName, rth, vars, createShared);
        } catch (IOException e) {
            throw new ConfException(e.getMessage(), e);
        } catch (ConfException e) {
            // The error code is copied into the new exception so callers can still branch on it;
            // the IOException path above has no code to copy.
            throw new ConfException(e.getMessage(), e.getErrorCode(), e);
        }
    }

    /**
     * For internal types. Must be accessor with default access.
     * @return Boolean
     */
    boolean getCreateShared() {
        return createShared;
    }

    /**
     * Returns the previous value so a caller can switch the mode for one apply and put it back
     * afterwards.
     */
    boolean setCreateShared(boolean newCreateShared) {
        boolean old = createShared;
        this.createShared = newCreateShared;
        return old;
    }
}
