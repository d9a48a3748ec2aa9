package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.List;
import java.util.Map;

/**
 * Creates data sources of one request type whose requests pass the request and response modifiers.
 */
public class ModifierDataSourceFactory implements DataSourceFactory {
    private final DataSourceFactory baseFactory;
    private final int type;
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseModifier> responseModifiers;
    private final NetworkConfiguration networkConfiguration;

    public ModifierDataSourceFactory(DataSourceFactory baseFactory, int type, List<RequestModifier> requestModifiers,
                                     List<ResponseModifier> responseModifiers, NetworkConfiguration networkConfiguration) {
        this.baseFactory = baseFactory;
        this.type = type;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.networkConfiguration = networkConfiguration;
    }

    /**
     * The default factory builds its sources with the timeouts of the request type; the sources of
     * another factory are wrapped as they are.
     */
    @Override
    public DataSource createDataSource() {
        if (baseFactory instanceof DefaultDataSourceFactory) {
            return ((DefaultDataSourceFactory) baseFactory).createDataSource(type, networkConfiguration, requestModifiers, responseModifiers);
        }
        DataSource dataSource = baseFactory.createDataSource();
        return new ModifierDataSource(dataSource, dataSource instanceof HttpDataSource ? (HttpDataSource) dataSource : null,
                type, requestModifiers, responseModifiers, baseFactory.getQueryParameter());
    }

    @Override
    public Map<String, String> getQueryParameter() {
        return baseFactory.getQueryParameter();
    }

    @Override
    public Map<String, String> getHeaderParameter() {
        return baseFactory.getHeaderParameter();
    }
}
