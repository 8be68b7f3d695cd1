/*
 * Builds the GET address for streaming a material from the files server. The query string carries
 * the current user's identity fields, read from the CloudHttpClient singleton's user model,
 * followed by the requested sub path and file name.
 */
package com.fk189.fkcloud.utility;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.constant.CloudConst;

public class MaterialUrls {
    public static String buildMaterialStreamUrl(String fileName, String resType, String subPath) {
        String url = CloudConst.FILES_SERVER_URL + "/client/getMaterialStream";
        // The material path is the file name and its type joined by a dot, so "clip" and "mp4"
        // give "clip.mp4".
        String muxStreamPath = fileName + "." + resType;

        // Every value passes through encodeForUrl, so a null field appears in the query as the
        // text null.
        String params = "";
        //userid=...&usertype=...
        params += "userid=" + com.fk189.fkcloud.utility.StringUtils.encodeForUrl(CloudHttpClient.getInstance().getUserModel().getUserID()) + "&usertype=" + (int) CloudHttpClient.getInstance().getUserModel().getUserType();

        //&subuserid=...
        params += "&subuserid=" + com.fk189.fkcloud.utility.StringUtils.encodeForUrl(CloudHttpClient.getInstance().getUserModel().getSubUserID());

        //&organizationno=...
        params += "&organizationno=" + StringUtils.encodeForUrl(CloudHttpClient.getInstance().getUserModel().getOrganizationNo());

        //&materialtokenid=...
        params += "&materialtokenid=" + StringUtils.encodeForUrl(CloudHttpClient.getInstance().getUserModel().getMaterialTokenID());

        //&subpath=...
        params += "&subpath=" + com.fk189.fkcloud.utility.StringUtils.encodeForUrl(subPath);

        //&materialpath=...
        params += "&materialpath=" + StringUtils.encodeForUrl(muxStreamPath);

        return url + "?" + params;
    }
}
