/*
 * Maps rows of an architect service response onto instances of a bean class by calling setters
 * found through reflection. createMapping must run first for a service name: it resolves each
 * field's setter once and stores the bean class and a field-name-to-setter map in a shared static
 * registry. mapResponse then looks up that entry, lines the setters up with the response's field
 * definitions and fills one bean per data row. getRowsAsProperties is a mapping-free alternative
 * that copies each row into Properties keyed by field name.
 */
package com.qualabex.solutions.gwt.server.util;

import com.qualabex.solutions.common.server.mapping.Converter;
import com.qualabex.solutions.common.server.mapping.ConverterFactory;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * Result Mapper
 */
public class ResultMapper {

    /**
     * Keyed by service name; each value is a two-element array with the bean Class at index 0 and
     * a Map from field name to SetterBean at index 1. It is a plain HashMap, so registrations
     * should complete before other threads read it.
     */
    private static final Map<String, Object[]> SERVICE_RESULT_MAPS;

    static {
        SERVICE_RESULT_MAPS = new HashMap<String, Object[]>();
    }

    private ResultMapper() {
    } // Private Constructor

    /**
     * Create Mapping
     *
     * @param serviceName      service name
     * @param clazz            bean class
     * @param fieldMappingMaps field/mapping map
     */
    public static void createMapping(String serviceName, Class clazz,
            Map<String, FieldMapping> fieldMappingMaps) {
        try {
            Map<String, SetterBean> map = new HashMap<String, SetterBean>(
                    fieldMappingMaps.size());
            Set<Entry<String, FieldMapping>> entries = fieldMappingMaps
                    .entrySet();
            Iterator<Entry<String, FieldMapping>> iterator = entries.iterator();
            Entry<String, FieldMapping> entry = null;
            FieldMapping fieldMapping = null;
            Method method = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                fieldMapping = entry.getValue();
                if (fieldMapping != null) {
                    // getMethod finds only public methods whose parameter types match exactly; a
                    // missing setter throws NoSuchMethodException and aborts the whole
                    // registration.
                    method = clazz.getMethod(fieldMapping.getSetterName(),
                            fieldMapping.getSetterParamType());
                    map.put(entry.getKey(), new SetterBean(method, fieldMapping.getConverter()));
                }
            }
            // The entry is stored only after every setter has resolved, so a failure leaves the
            // service unregistered; registering a name again replaces the earlier entry.
            SERVICE_RESULT_MAPS.put(serviceName, new Object[]{clazz, map});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map Response
     *
     * @param serviceName service name
     * @param response    response
     */
    public static Object[] mapResponse(String serviceName,
            GetArchitectServiceResponseType response) {
        Class clazz = null;
        try {
            // An unregistered service gives null here, and the resulting NullPointerException is
            // caught below with clazz still null, so the caller gets a plain empty Object[].
            Object[] objs = SERVICE_RESULT_MAPS.get(serviceName);
            clazz = (Class) objs[0];
            Map map = (Map) objs[1];

            if (response == null || response.getDataRows() == null
                    || response.getDataRows().length == 0) {
                return (Object[]) Array.newInstance(clazz, 0);
            }

            DataRow[] dataRows = response.getDataRows();
            FieldDefinition[] fieldDef = response.getFieldDefinitions();
            Object obj = null;
            Object[] results = (Object[]) Array.newInstance(clazz,
                    dataRows.length);
            SetterBean setterBean = null;
            // setters[i] belongs to column i of every row; columns whose field name has no mapping
            // stay null and are skipped.
            SetterBean[] setters = new SetterBean[fieldDef.length];
            for (int i = 0; i < setters.length; i++) {
                setters[i] = (SetterBean) map.get(fieldDef[i].getFieldName());
            }
            Object value = null;
            for (int i = 0; i < dataRows.length; i++) {
                // The bean class needs an accessible no-argument constructor, otherwise
                // newInstance throws and the whole call returns an empty array.
                obj = clazz.newInstance();
                Array.set(results, i, obj);
                for (int j = 0; j < setters.length; j++) {
                    setterBean = setters[j];
                    if (setterBean != null) {
                        // The raw cell value goes through the mapping's converter, and the setter
                        // is invoked with the result.
                        value = setterBean.getConverter().convert(dataRows[i].getValue(j));
                        setterBean.getMethod().invoke(obj, value);
                    }
                }
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure discards rows already mapped; the empty array still has the bean's component
        // type when the class was found.
        return clazz != null ? (Object[]) Array.newInstance(clazz, 0) : new Object[0];
    }

    /**
     * Get Rows As Array Of Properties
     *
     * @param response response
     */
    public static Properties[] getRowsAsProperties(
            GetArchitectServiceResponseType response) {
        if (response == null || response.getDataRows() == null
                || response.getDataRows().length == 0) {
            return new Properties[0];
        }

        DataRow[] dataRows = response.getDataRows();
        FieldDefinition[] fieldDef = response.getFieldDefinitions();
        Properties[] props = new Properties[dataRows.length];
        for (int i = 0; i < dataRows.length; i++) {
            props[i] = new Properties();
            for (int j = 0; j < fieldDef.length; j++) {
                // A null cell makes trim throw NullPointerException, which is not caught here; a
                // repeated field name keeps the value from its last column.
                props[i].put(fieldDef[j].getFieldName(), dataRows[i].getValue(j)
                        .trim());
            }
        }
        return props;
    }

    public static class SetterBean {

        private final Method method;

        private final Converter<?> converter;

        public SetterBean(Method method, Converter<?> converter) {
            this.method = method;
            this.converter = converter;
        }

        public Method getMethod() {
            return method;
        }

        public Converter<?> getConverter() {
            return converter;
        }
    }

    public static class FieldMapping {

        private final String setterName;

        private final Class setterParamType;

        private final Converter<?> converter;

        public FieldMapping(final String setterName, final Class setterParamType) {
            // ConverterFactory chooses the converter from the setter's parameter type.
            this(setterName, setterParamType, ConverterFactory.getConverter(setterParamType));
        }

        public FieldMapping(final String setterName, final Class setterParamType, Converter<?> converter) {
            this.setterName = setterName;
            this.setterParamType = setterParamType;
            this.converter = converter;
        }

        public String getSetterName() {
            return setterName;
        }

        public Class getSetterParamType() {
            return setterParamType;
        }

        public Converter<?> getConverter() {
            return converter;
        }
    }
}
