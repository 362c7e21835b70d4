/*
 * Abstract launcher that turns an argument array into one Computer run. It reads businessName,
 * runMode, debugOn and waterOn from the parsed arguments, sets up logging and two system
 * properties, then asks the subclass's getComputer for an instance and drives init, start and
 * stop. run first reshapes the arguments with ParamsUtil.convertArgs for the mode from
 * getParamsMode. debug skips that step, may log in to Kerberos, and sets LOCAL_MODE before
 * following the same path.
 */
package com.evtevia.ami;

import com.evtevia.ami.common.bean.ComputerEnvConfig;
import com.evtevia.ami.common.bean.ParamsMode;
import com.evtevia.ami.common.bean.RunMode;
import com.evtevia.ami.common.log.LogHelper;
import com.evtevia.ami.common.util.HadoopConfigUtil;
import com.evtevia.ami.common.util.ParamsUtil;
import com.evtevia.ami.common.util.PropertiesUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

public abstract class ComputerScheduler implements ComputerFactory {

    /**
     * Defaults to LOCAL; a subclass overrides it to change how run converts arguments.
     */
    public ParamsMode getParamsMode() {
        return ParamsMode.LOCAL;
    }

    public void debug(String[] args) {
        kerberos(args);
        System.setProperty("LOCAL_MODE", "true");
        call(args);
    }

    /**
     * Logs in only when both kerberos.principal and kerberos.keytab are non-blank. krb5.conf and
     * the keytab file are both resolved under kerberos/ through an environment config built from
     * the same arguments.
     */
    private void kerberos(String[] args) {
        Map<String, String> params = ParamsUtil.args2Params(args);
        String principal = params.get("kerberos.principal");
        String keytab = params.get("kerberos.keytab");
        ComputerEnvConfig computerEnvConfig = new ComputerEnvConfig(params);
        if (notBlank(principal) && notBlank(keytab)) {
            activeKerberos(
                    PropertiesUtil.buildPathByComputerEnvConfig(
                            "kerberos/krb5.conf", computerEnvConfig
                    ),
                    HadoopConfigUtil.getAllConfiguration(
                            computerEnvConfig.getRunMode(), computerEnvConfig.getPlatformType()
                    ),
                    principal,
                    PropertiesUtil.buildPathByComputerEnvConfig(
                            "kerberos/" + keytab, computerEnvConfig
                    )
            );
        }
    }

    private boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * The krb5.conf property and the Hadoop configuration are set before the keytab login so that
     * the login uses them. A failed login surfaces as an unchecked exception and stops debug
     * before call runs.
     */
    private void activeKerberos(String krb5ConfPath, Configuration conf, String principal, String keytabPath) {
        System.setProperty("java.security.krb5.conf", krb5ConfPath);
        UserGroupInformation.setConfiguration(conf);
        try {
            UserGroupInformation.loginUserFromKeytab(principal, keytabPath);
        } catch (IOException e) {
            throw new RuntimeException("Kerberos login failed for " + principal, e);
        }
    }

    public void run(String[] args) {
        call(ParamsUtil.convertArgs(args, getParamsMode()));
    }

    /**
     * A null parameter map falls back to an empty businessName, the PRODUCE run mode and false for
     * both flags.
     */
    private void call(String[] args) {
        Map<String, String> params = ParamsUtil.args2Params(args);
        String businessName = "";
        businessName = params == null ?
                businessName :
                params.getOrDefault("businessName", businessName);
        String runMode = RunMode.PRODUCE.name();
        runMode = params == null ?
                runMode :
                params.getOrDefault("runMode", runMode);
        LogHelper.iniLog(businessName, runMode);
        System.setProperty("debugOn", params == null ?
                "false" :
                params.getOrDefault("debugOn", "false"));
        System.setProperty("waterOn", params == null ?
                "false" :
                params.getOrDefault("waterOn", "false"));
        // The subclass receives the same argument array, not the parsed map. A null Computer, or
        // an init that returns false, ends the run without start or stop.
        Computer computer = getComputer(args);
        if (computer != null) {
            if (computer.init()) {
                computer.start();
                computer.stop();
            }
        }
    }
}
