// Stand-in for a Firebase dynamic link: the long link, built locally from the domain (https when
// it names no scheme), the deep link and the Android package, as
// https://domain?link=<link>&apn=<package>.
package app.links;

import android.net.Uri;

public class Link {
    private final Uri uri;

    Link(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domain;
        private AppParams appParams;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAppParams(AppParams appParams) {
            this.appParams = appParams;
            return this;
        }

        public Link buildLink() {
            return new Link(Uri.parse(domain.contains("://") ? domain : "https://" + domain).buildUpon()
                    .appendQueryParameter("link", link.toString())
                    .appendQueryParameter("apn", appParams.packageName)
                    .build());
        }
    }

    public static class AppParams {
        final String packageName;

        AppParams(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AppParams build() {
                return new AppParams(packageName);
            }
        }
    }
}
