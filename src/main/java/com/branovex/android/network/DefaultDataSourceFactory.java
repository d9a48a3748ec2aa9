package com.branovex.android.network;

import android.content.Context;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's default data sources: HTTP(S) through {@link PlayerSDK#HTTP_DATASOURCE_BUILDER}, local
 * files, assets and content URIs directly.
 */
public class DefaultDataSourceFactory implements DataSourceFactory {
    private final Context context;
    private final TransferListener transferListener;
    private final PlayerController controller;
    private final Map<String, String> queryParameter = new HashMap<>();
    private final Map<String, String> headerParameter = new HashMap<>();

    /**
     * @param httpListener receives the HTTP events; the HTTP data sources follow redirects
     *                     themselves and report none
     */
    public DefaultDataSourceFactory(Context context, TransferListener transferListener, HttpListener httpListener, PlayerController controller) {
        this.context = context.getApplicationContext();
        this.transferListener = transferListener;
        this.controller = controller;
    }

    @Override
    public DataSource createDataSource() {
        return createDataSource(0, controller.getNetworkConfiguration(), null, null);
    }

    /**
     * Creates a data source for the request type, with the timeouts of the network configuration
     * and the given modifiers.
     */
    DataSource createDataSource(int type, NetworkConfiguration configuration, List<RequestModifier> requestModifiers, List<ResponseModifier> responseModifiers) {
        HttpDataSource http = PlayerSDK.HTTP_DATASOURCE_BUILDER.build(new UserAgent().toString(),
                configuration.connectTimeoutMs(type), configuration.readTimeoutMs(type));
        for (Map.Entry<String, String> header : headerParameter.entrySet()) {
            http.setRequestProperty(header.getKey(), header.getValue());
        }
        DataSource dataSource = new DefaultDataSource(context, http);
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return new ModifierDataSource(dataSource, http, type, requestModifiers, responseModifiers, queryParameter);
    }

    @Override
    public Map<String, String> getQueryParameter() {
        return queryParameter;
    }

    @Override
    public Map<String, String> getHeaderParameter() {
        return headerParameter;
    }
}
