package com.renrovo.divaandroidlib.services.providers.Tokenization;

/**
 * How the ACL of a URL token is derived: the directory of the URL's path followed by "*", so one
 * token covers the manifest and every segment beside it. The ACL is URL-escaped when the path holds
 * characters that need it.
 */
public class ModuleProtectionConfig {

    public static class AclField {
        public String value;
        public boolean escapeValue;

        public AclField(String value, boolean escapeValue) {
            this.value = value;
            this.escapeValue = escapeValue;
        }
    }

    public interface AclFieldFiller {
        AclField getAclField(String url);
    }

    public AclFieldFiller aclFieldFiller = new AclFieldFiller() {
        @Override
        public AclField getAclField(String url) {
            String path = url == null ? "" : url;
            int hostStart = path.indexOf("//");
            if (hostStart >= 0) {
                int slash = path.indexOf('/', hostStart + 2);
                path = slash >= 0 ? path.substring(slash) : "/";
            }
            int query = path.indexOf('?');
            if (query >= 0) path = path.substring(0, query);
            String acl = path.substring(0, path.lastIndexOf('/') + 1) + "*";
            boolean escape = !acl.matches("[A-Za-z0-9/._~*-]*");
            return new AclField(acl, escape);
        }
    };
}
