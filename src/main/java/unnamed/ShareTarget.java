/*
 * Share destinations reported as the L_SNS analytics field. fromSharePlatform converts a
 * SharePlatform value to the constant with the same name.
 */
package unnamed;

import com.linecorp.looks.android.share.SharePlatform;

public enum ShareTarget {
	LINE,
	INSTAGRAM,
	FACEBOOK,
	TWITTER,
	WECHAT,
	KAKAOTALK,
	WHATSAPP,
	QQ,
	QZONE,
	SINA_WEIBO,
	TENCENT_WEIBO,
	VK,
	OTHERS;

	public static ShareTarget fromSharePlatform(SharePlatform sharePlatform) {
		ShareTarget target;
		// Switching on a null SharePlatform throws NullPointerException.
		switch (sharePlatform) {
			case LINE:
				target = LINE;
				break;
			case INSTAGRAM:
				target = INSTAGRAM;
				break;
			case FACEBOOK:
				target = FACEBOOK;
				break;
			case TWITTER:
				target = TWITTER;
				break;
			case WECHAT:
				target = WECHAT;
				break;
			case KAKAOTALK:
				target = KAKAOTALK;
				break;
			case WHATSAPP:
				target = WHATSAPP;
				break;
			case QQ:
				target = QQ;
				break;
			case SINA_WEIBO:
				target = SINA_WEIBO;
				break;
			case TENCENT_WEIBO:
				target = TENCENT_WEIBO;
				break;
			case VK:
				target = VK;
				break;
			case OTHERS:
				target = OTHERS;
				break;
			// Any SharePlatform value without its own case is reported as OTHERS.
			default:
				target = OTHERS;
		}
		return target;
	}

}
