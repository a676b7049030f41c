/*
 * Empty subclass of OSSRequest that adds no fields or methods.
 */
package unnamed;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssMultipartRequest extends OSSRequest {
}
