package android.tcc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int facebookqrcode=0x7f020000;
        public static final int foto_bw=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int megaphone=0x7f020003;
        public static final int ouvidusp1=0x7f020004;
        public static final int qrcode_test=0x7f020005;
        public static final int report_issue=0x7f020006;
        public static final int wikipedia=0x7f020007;
    }
    public static final class id {
        public static final int Address=0x7f05000a;
        public static final int AddressLabel=0x7f050009;
        public static final int AttributesTableLayout=0x7f050007;
        public static final int CommentsLabel=0x7f050012;
        public static final int Description=0x7f05000c;
        public static final int DescriptionLabel=0x7f05000b;
        public static final int ErrorMessage=0x7f050019;
        public static final int GaleryLayout=0x7f050000;
        public static final int GaleryPicture=0x7f050001;
        public static final int IssueListProgressBar=0x7f05001c;
        public static final int IssueTableLayout=0x7f050002;
        public static final int IssueTitle=0x7f050008;
        public static final int Login=0x7f050015;
        public static final int LoginButton=0x7f050017;
        public static final int LoginProgressBar=0x7f050018;
        public static final int MainLayout=0x7f050013;
        public static final int MainScroll=0x7f050006;
        public static final int MainTableLayout=0x7f05001b;
        public static final int Open=0x7f05000e;
        public static final int OpenLabel=0x7f05000d;
        public static final int PassWord=0x7f050016;
        public static final int PictureScroll=0x7f050010;
        public static final int PicturesLabel=0x7f05000f;
        public static final int PicturesRow=0x7f050011;
        public static final int ProfilePicture=0x7f050003;
        public static final int ProfileTableLayout=0x7f05001a;
        public static final int ReportIssueButton=0x7f050005;
        public static final int UserName=0x7f050004;
        public static final int imageView1=0x7f050014;
    }
    public static final class layout {
        public static final int galery=0x7f030000;
        public static final int issue=0x7f030001;
        public static final int login=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int comments=0x7f04000d;
        public static final int description=0x7f04000b;
        public static final int hello=0x7f040000;
        public static final int latitude=0x7f040005;
        public static final int login=0x7f040002;
        public static final int login_button=0x7f040004;
        public static final int longitude=0x7f040006;
        public static final int neighborhood=0x7f040009;
        public static final int number=0x7f04000c;
        public static final int open=0x7f04000a;
        public static final int password=0x7f040003;
        public static final int pictures=0x7f04000f;
        public static final int report_issue=0x7f040007;
        public static final int street=0x7f040008;
        public static final int submit_comment=0x7f04000e;
    }
}
