package com.galreren.ui.main.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galreren.buyer.R;
import com.galreren.network.NetworkInterfaceCallBack;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.base.AppConfig;
import com.galreren.ui.base.BaseTaskFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class BlankPageFragment extends BaseTaskFragment implements View.OnClickListener, NetworkInterfaceCallBack {

    public static final BlankPageFragment newInstance(String key) {
        BlankPageFragment homePageFragment = new BlankPageFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("key", key);
        homePageFragment.setArguments(mBundle);
        return homePageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank_homepage, container, false);
    }


    @Override
    protected void InitViews(View view) {


        super.InitViews(view);
    }




    @Override
    public void onClick(View view) {

    }

    @Override
    public void getJsonDataSuccess(long taskId, JSONObject message) {

    }

    @Override
    public void getJsonDataError(long taskId, String message) {

    }
    private void installChatWindows() {
        if (!checkAPP(getActivity(), "com.easemob.chatuidemo")) {
            try {
                //从assets目录下拷贝安装包
                String folder = AppConfig.getCachePath();
                File f = new File(folder);
                if (!f.exists()) {
                    f.mkdir();
                }
                String apkPath = folder + "/chatdemo-ui.apk";

                File file = new File(apkPath);
                file.createNewFile();
                InputStream assetsMp3 = getActivity().getAssets().open("chatdemo-ui.mp3");
                if (assetsMp3 != null) {
                    writeStreamToFile(assetsMp3, file);
                    installApk(apkPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            gotoChatWindows();
        }
    }

    /**
     * 通过包名和版本号判断app是否存在
     */
    public boolean checkAPP(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(
                    packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
                PackageInfo packageinfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
                if(packageinfo.versionCode == 2){
                    return true;
                }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * 拷贝流数据到apk文件
     */
    private void writeStreamToFile(InputStream stream, File file) {
        OutputStream output = null;
        try {
            try {
                output = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (null != output) {
                try {
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    while ((size = stream.read(buffer)) != -1) {
                        output.write(buffer, 0, size);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 安装apk
     */
    private void installApk(String apkPath) {
      //  Android设置安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 跳转到聊天界面
     */
    private void gotoChatWindows(){
        ComponentName componentName = new ComponentName(
                //这个是另外一个应用程序的包名
                "com.easemob.chatuidemo",
                //这个参数是要启动的Activity
                "com.easemob.chatuidemo.activity.LoginActivity");
        Intent intent =new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("usr", AppApplication.getApp(getActivity()).getAppSP().getUserAccount());
        bundle.putString("pwd", AppApplication.getApp(getActivity()).getAppSP().getUserAccount());
        intent.putExtras(bundle);
        intent.setComponent(componentName);
        startActivity(intent);//启动一个包名为componentName的程序

    }

}
