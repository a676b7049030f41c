/*
 * Subclass of OSSRequest with an empty body, so everything is inherited.
 */
package unnamed;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssObjectRequest extends OSSRequest {
}
