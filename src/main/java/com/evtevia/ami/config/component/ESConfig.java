/*
 * Holds Elasticsearch connection settings in static fields and builds clients from them.
 * initEsConfig must run first. It fills the host list, port, user name, decrypted password and
 * three flags from a Properties object. getClient then reads those fields through the getters and
 * builds a RestHighLevelClient with basic authentication over every listed host. isInit reports
 * whether a non-empty host list was supplied.
 */
package com.evtevia.ami.config.component;

import com.evtevia.ami.common.util.JasyptUtil;
import com.evtevia.ami.common.util.StringUtils;

import java.util.Arrays;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;

@ToString
@EqualsAndHashCode
public class ESConfig {
    private static String nodes;
    private static String username;
    private static String password;
    private static int port;
    public static boolean index_auto_create = true;
    public static boolean nodes_data_only = true;
    public static boolean nodes_wan_only = false;

    /**
     * Set only when the hostname property is non-empty; a null Properties or a blank hostname
     * leaves it false.
     */
    private static boolean isInit = false;

    public static void initEsConfig(Properties properties) {
        if (properties != null) {
            nodes = properties.getProperty("hostname");
            // Defaults to 9200 when port is absent; a non-numeric value makes Integer.parseInt
            // throw before any later field is read.
            port = Integer.parseInt(properties.getProperty("port", "9200"));
            if (!StringUtils.isEmptyString(nodes)) {
                isInit = true;
            }
            // The first two flags are true unless the value is "false" in any case, so a missing
            // key keeps them on; the WAN flag works the other way and is true only for "true".
            index_auto_create = !"false".equalsIgnoreCase(properties.getProperty("es.index.auto.create"));
            nodes_data_only = !"false".equalsIgnoreCase(properties.getProperty("es.nodes.data.only"));
            nodes_wan_only = "true".equalsIgnoreCase(properties.getProperty("es.nodes.wan.only"));
            username = properties.getProperty("userName");
            String pd = properties.getProperty("pd");
            String salt = properties.getProperty("salt");
            // The stored password is the value of pd decrypted with salt; the raw pd is not kept.
            password = JasyptUtil.decrypt(pd, salt);
        }
    }

    /**
     * Builds a new client on each call, so the caller owns it and should close it. It needs
     * initEsConfig first, since a null host list fails at split.
     */
    public static RestHighLevelClient getClient() {
        final CredentialsProvider provider = new BasicCredentialsProvider();
        provider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(getUserName(), getPassword()));
        String hostName = getNodes();
        int port = getPort();
        // Every comma-separated host gets the same port: nodes "h1,h2" with port 9200 give two
        // hosts, h1:9200 and h2:9200. Spaces around names are not trimmed.
        HttpHost[] httpHosts = Arrays.stream(hostName.split(",")).map(x -> new HttpHost(x, port)).toArray(HttpHost[]::new);
        RestClientBuilder clientBuilder = RestClient.builder(httpHosts);
        clientBuilder.setHttpClientConfigCallback(new RestClientBuilder.HttpClientConfigCallback() {
            @Override
            public HttpAsyncClientBuilder customizeHttpClient(HttpAsyncClientBuilder httpClientBuilder) {
                // Turns off the client's auth cache and hands it the provider built above, whose
                // credentials apply to any host and realm through AuthScope.ANY.
                httpClientBuilder.disableAuthCaching();
                return httpClientBuilder.setDefaultCredentialsProvider(provider);
            }
        });
        return new RestHighLevelClient(clientBuilder);
    }

    public static boolean isInit() {
        return isInit;
    }

    public static String getNodes() {
        return nodes;
    }

    public static int getPort() {
        return port;
    }

    public static String getUserName() {
        return username;
    }

    public static String getPassword() {
        return password;
    }
}
