/*
 * Empty subclass of OSSRequest that inherits all behavior and adds no members.
 */
package unnamed;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssBucketRequest extends OSSRequest {
}
