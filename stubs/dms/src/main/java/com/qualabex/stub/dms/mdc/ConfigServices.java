// Part of the stand-in for the Data Management Server's MDC services: application and system configuration.
package com.qualabex.stub.dms.mdc;

import com.qualabex.stub.dms.Registry;
import com.qualabex.stub.dms.Result;
import com.qualabex.stub.dms.Service;

import java.util.List;

/**
 * The application configuration (NAME, VALUE rows) and the system configuration (one row, a column a setting),
 * which the DIS manager reads under its own service name.
 */
final class ConfigServices {
    private ConfigServices() {
    }

    static void register(Registry r) {
        r.register("MDC_GetAppConfiguration.ddf", c -> Sql.query(c.db(), new Result("NAME", "VALUE"),
            "SELECT NAME, SETTING FROM MDC_APP_CONFIG ORDER BY NAME"));
        Service systemConfiguration = c -> {
            List<Object[]> settings = Sql.rows(c.db(), "SELECT NAME, SETTING FROM MDC_SYSTEM_CONFIG ORDER BY NAME");
            Result result = new Result();
            Object[] values = new Object[settings.size()];
            for (int i = 0; i < values.length; i++) {
                result.column((String) settings.get(i)[0], "STRING", 1024);
                values[i] = settings.get(i)[1];
            }
            return values.length == 0 ? result : result.row(values);
        };
        r.register("MDC_GetSystemConfiguration.ddf", systemConfiguration);
        r.register("solution_configuration_audit.ddf", systemConfiguration);  // the DIS manager's About dialog
    }
}
