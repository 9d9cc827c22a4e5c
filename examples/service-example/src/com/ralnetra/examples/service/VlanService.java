package com.ralnetra.examples.service;

import com.ralnetra.conf.ConfException;
import com.ralnetra.dp.DpCallbackException;
import com.ralnetra.dp.annotations.ServiceCBType;
import com.ralnetra.dp.annotations.ServiceCallback;
import com.ralnetra.dp.services.ServiceContext;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ncs.PlanComponent;
import com.ralnetra.ncs.template.Template;
import com.ralnetra.ncs.template.TemplateVariables;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example service callback: the create of /vlan-service{NAME} applies the template "vlan" (or
 * the one its leaf template names) with the service's device and vlan-id, and writes its plan:
 * component "self" with the states "init" (reached) and "ready" (reached when the device is in
 * /devices, else not reached).
 */
public class VlanService {
    private static final Logger log = LogManager.getLogger(VlanService.class);

    @ServiceCallback(servicePoint = "vlan-service", callType = ServiceCBType.CREATE)
    public void create(ServiceContext context, NavuNode service, NavuNode root)
            throws DpCallbackException {
        try {
            String device = service.leaf("device").valueAsString();
            String vlanId = service.leaf("vlan-id").valueAsString();
            String name = service.leaf("template").valueAsString();
            // template may be null, in which case "vlan" is used; device and vlan-id may not be.
            if (device == null || vlanId == null) {
                throw new DpCallbackException("vlan-service " + service.getConfPath()
                        + ": device and vlan-id are needed", null);
            }

            // The states come in the order init, then ready. init is marked reached before the
            // template is applied.
            PlanComponent self = new PlanComponent(service, "self", "vlan-service")
                    .appendState("init").appendState("ready");
            self.setReached("init");

            TemplateVariables vars = new TemplateVariables();
            vars.putQuoted("DEVICE", device);
            vars.putQuoted("VLAN_ID", vlanId);
            // The template named by the leaf is used if set, otherwise "vlan".
            new Template(context, name != null ? name : "vlan").apply(root, vars);

            // ready depends only on the device being listed in /devices, and is checked after the
            // template has been applied.
            if (root.container("devices").list("device").elem(device) != null) {
                self.setReached("ready");
            } else {
                self.setNotReached("ready");
            }
            log.info("vlan-service create " + service.getConfPath() + ": vlan " + vlanId
                    + " on " + device);
        } catch (DpCallbackException e) {
            // Rethrown as is so its message is not wrapped a second time; a ConfException is
            // wrapped with itself as the cause.
            throw e;
        } catch (ConfException e) {
            throw new DpCallbackException("vlan-service create: " + e.getMessage(), e);
        }
    }
}
