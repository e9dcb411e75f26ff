package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.junit.Test;

public class RuleServiceImplTest {

    /** A request whose session holds the given attributes, as the servlet container would give it. */
    private static HttpServletRequest requestWithSession(final Map<String, Object> attributes) {
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
                new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getAttribute")) {
                        return attributes.get(args[0]);
                    } else if (method.getName().equals("removeAttribute")) {
                        attributes.remove(args[0]);
                    }
                    return null;
                });
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class },
                (proxy, method, args) -> method.getName().equals("getSession") ? session : null);
    }

    @Test
    public void importedValuesDropTheByteOrderMarkOfTheUploadedFile() throws Exception {
        File upload = File.createTempFile("values", ".txt");
        try (FileOutputStream out = new FileOutputStream(upload)) {
            out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
            out.write("red\tRED\nblue\tBLUE\n".getBytes("UTF-8"));
        }
        Map<String, Object> session = new HashMap<String, Object>();
        session.put(SessionHelper.USER_KEY, new User("analyst", "secret"));
        session.put(ImportValueListValuesUploadServlet.IMPORT_VALUE_LIST_VALUES_FILE_KEY, upload);
        final HttpServletRequest request = requestWithSession(session);

        List<String[]> values = new RuleServiceImpl() {
            {
                perThreadRequest = new ThreadLocal<HttpServletRequest>();
                perThreadRequest.set(request);
            }
        }.getImportedValueData();

        assertEquals(2, values.size());
        assertEquals("red", values.get(0)[0]);
        assertEquals("BLUE", values.get(1)[1]);
        assertFalse(upload.exists());
        assertFalse(session.containsKey(ImportValueListValuesUploadServlet.IMPORT_VALUE_LIST_VALUES_FILE_KEY));
    }
}
